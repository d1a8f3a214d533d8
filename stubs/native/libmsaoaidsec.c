/* Stands in for the native library "msaoaidsec" (the OAID security SDK's library) that
 * MainApplication loads with System.loadLibrary. The app calls nothing in it: it only has to load. */
int msaoaidsec_stub;
