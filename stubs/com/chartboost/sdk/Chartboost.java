/* Stand-in for the Chartboost SDK (com.chartboost.sdk), which no registry here serves: no Chartboost view ever shows. */
package com.chartboost.sdk;

public class Chartboost {
    /** True only when a Chartboost view consumed the press; none is ever showing here. */
    public static boolean onBackPressed() {
        return false;
    }
}
