/*
 * Runs registered startup steps one at a time in ascending step number. The TreeMap gives the next
 * registered number through higherKey. init must run before registStep, and doStep moves on only
 * when the current step reports state 2.
 */
package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.utils.MyLogger;

import java.util.Map;
import java.util.TreeMap;

/**
 * 按编号顺序执行注册的步骤
 */
public class StepController {

    /**
     * Number of the current step. It is 1 after init, so step 1 must be registered or doStep does
     * nothing.
     */
    public int curr;

    private TreeMap<Integer, IStepHandler> steps;

    public void init() {
        steps = new TreeMap<>();
        curr = 1;
    }

    public void registStep(int step, IStepHandler handler) {
        steps.put(step, handler);
    }

    /**
     * 当前步骤完成时进入下一个注册的步骤，未开始时执行它，进行中时不处理
     */
    public void doStep() {
        IStepHandler handler = steps.get(curr);
        if (handler == null) {
            return;
        }
        if (handler.getState() == 2) {
            // Gaps are skipped: with steps 1, 2 and 7 registered and step 2 finished, curr becomes
            // 7 and step 7 runs. With no higher step, curr stays on the finished last step.
            Integer next = steps.higherKey(curr);
            if (next == null) {
                return;
            }
            curr = next;
            handler = steps.get(curr);
        } else if (handler.getState() == 1) {
            return;
        }
        MyLogger.i("执行步骤:" + curr);
        handler.doing();
    }

    /**
     * 回到第 step 步，该步及之后的步骤重新开始
     */
    public void backToStep(int step) {
        curr = step;
        // tailMap includes step itself. With steps 1 to 8, backToStep(7) resets 7 and 8 to 0, so
        // the next doStep reruns step 7.
        for (Map.Entry<Integer, IStepHandler> entry : steps.tailMap(step).entrySet()) {
            entry.getValue().setState(0);
        }
    }
}
