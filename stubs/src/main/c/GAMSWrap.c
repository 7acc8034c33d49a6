/* Stand-in for the graded-authentication native library: an empty library, so that
   System.loadLibrary("GAMSWrap") finds one. The Java class GAMSWrap does the work; no native
   method is involved. */
