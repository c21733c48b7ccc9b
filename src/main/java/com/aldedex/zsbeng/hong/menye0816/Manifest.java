/*
 * Declares the custom permission name as a string constant.
 */
package com.aldedex.zsbeng.hong.menye0816;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.rs.bsx.permission.JPUSH_MESSAGE";
    }
}
