/*
 * Wraps a CapitalInfo whose only field, deposit, is a string; both levels are read through
 * getters.
 */
package com.cyneren.wfx.bean.my;

public class Account {
    public CapitalInfo capital_info;

    public CapitalInfo getCapital_info() {
        return capital_info;
    }

    public static class CapitalInfo {
        public String deposit;

        public String getDeposit() {
            return deposit;
        }
    }
}
