/*
 * Counts completions of a batch of network requests and calls the callback with its identification
 * once maxCount completions arrive, then starts again from zero. Each finished request calls
 * autoUpdate once.
 */
package com.cyneren.wfx.comm;

/***记录请求网络接口多次返回的结果 最后放在一起写增减的工具类*/


public class CounterCalculator {

    private int maxCount;
    private volatile int currentCount;
    /**
     * Passed back unchanged to finishCount, so one callback can tell several counters apart.
     */
    private int identification;

    private ICountChangeCallBack iCounterCallBack;

    public CounterCalculator(int maxCount) {
        setMaxCount(maxCount);
    }


    public CounterCalculator setCountChangeCallBack(ICountChangeCallBack iCounterCallBack, int identification) {
        this.iCounterCallBack = iCounterCallBack;
        this.identification = identification;
        return this;
    }

    /**
     * Only resets the count; maxCount and the callback stay the same.
     */
    public void restCounter() {
        this.currentCount = 0;
    }

    /**
     * Synchronized so that completions arriving on different threads each count once. Example:
     * with maxCount 3, the third call fires finishCount and resets to 0. With no callback set, the
     * count keeps rising and never resets. A maxCount of 0 or less fires on every call.
     */
    synchronized public void autoUpdate() {

        currentCount++;

        if (getCurrentCount() >= getMaxCount() && iCounterCallBack != null) {
            iCounterCallBack.finishCount(identification);
            restCounter();

        }
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Returns this for chaining; the new limit applies from the next autoUpdate.
     */
    public CounterCalculator setMaxCount(int maxCount) {
        this.maxCount = maxCount;

        return this;
    }


    public interface ICountChangeCallBack {

        void finishCount(int identification);

    }

}
