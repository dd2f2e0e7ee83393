package com.draviza.mediation.helper;

public class DeviceUtils {

    /**
     * @return the name of the method that calls this one.
     */
    public static String getMethodName() {
        // Frame 0 is Thread.getStackTrace and frame 1 is this method, so frame 2 is whoever called
        // it; another helper in between would shift it.
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }
}
