package com.valdanix.mmc.java;

public final class R {
    public static final class drawable {
           public static final int icon=0x7f02008c;
    }
    public static final class string {
		public static final int app_name=0x7f050000;
		public static final int loading=0x7f050001;
	}	
}
