/*
 * Keeps one fragment at a time in the container set by setMainContent. switchFragment builds the
 * named class through its static newInstance(String), then swaps out the current fragment in one
 * transaction. It remembers the name and argument string, so an identical request returns the
 * existing fragment instead of rebuilding it. clearFragment removes the current fragment and
 * resets those keys, so the next switch always creates a new one.
 */
package com.raldenor.txsdk.frags;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FragmentManager {

    private static FragmentManager _ins;

    public static FragmentManager getIns()
    {
        if(_ins == null)
            _ins = new FragmentManager();
        return _ins;
    }

    /**
     * Id of the container view that fragments are added into; setMainContent must set it before
     * the first switch.
     */
    public int contentId;
    public String currArgs ="";
    public String currName = "";
    public Fragment curr = null;

    public void setMainContent(int id)
    {
        contentId = id;
    }

    public Fragment switchFragment(String name)
    {
        return switchFragment(name, "");
    }
    
    public Fragment switchFragment(String name,String args)
    {
        Boolean isNameSame = currName.equals(name);
        Boolean isArgSame = currArgs.equals(args);
        // The same class with the same arguments means no change. Switching to XIEYI with "1,..."
        // twice returns the current fragment, while "2,..." builds a new one.
        if(isNameSame && isArgSame) return curr;
        // 通过反射调用静态 newInstance(String) 创建实例
        Fragment frg = null;
        try {
            Class fragmentClass = Class.forName(name);
            Method method = fragmentClass.getMethod("newInstance", String.class);
            // The receiver is null because newInstance is static; a class without
            // newInstance(String) fails here and ends as a logged null return.
            Object obj = method.invoke(null, args);
            if(obj != null)
                frg = (Fragment) obj;
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        if(frg == null) {
            MyLogger.e(String.format("未创建%1$s对象的实例",name));
            return null;
        }

        Activity main = RaldenorSDK.ins().base.main;
        // A finishing or destroyed main activity takes no transaction, so the switch is dropped
        // and the tracking fields keep their old values.
        if(main.isFinishing() || main.isDestroyed())
            return null;

        FragmentTransaction tran = main.getFragmentManager().beginTransaction();

        if(curr != null)
            tran.remove(curr);
        MyLogger.i("switch fragment ---- " + frg.getView());
        // The show branch is reached only if newInstance returned an instance that is already
        // attached.
        if(frg.isAdded() == false)
            tran.add(contentId, frg);
        else
            tran.show(frg);

        int state = main.getWindow().getDecorView().getVisibility();
        MyLogger.i("MainActivity state : "+ state);
        // With the decor view INVISIBLE the commit allows state loss; otherwise a plain commit is
        // used, which throws if the activity's state was already saved.
        if(state == View.INVISIBLE)
            tran.commitAllowingStateLoss();
        else
            tran.commit();

        // The tracking fields change only after the commit call returns.
        curr = frg;
        currName = name;
        currArgs = args;
        
        return frg;
    }
    
    public void clearFragment()
    {
        if(curr != null) {
            Activity main = RaldenorSDK.ins().base.main;
            FragmentTransaction tran = main.getFragmentManager().beginTransaction();
            try{
                tran.remove(curr);
                tran.commit();
            }catch (Exception e){
            
            }
        }
        // curr is left set while the keys are reset, so the next switchFragment always builds a
        // new fragment and removes curr again in its transaction.
        currName = "";
        currArgs = "";
    }
}
