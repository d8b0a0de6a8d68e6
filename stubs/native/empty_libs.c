/*
 * Stand-in for the SDK's two native libraries, libbrasaria_sdk_a.so and libdumpcrash.so.
 * Brasaria_Entry loads both in its static block; their JNI class
 * (brasaria.android.sdkjni.brasaria_android_SdkJni) is written in Java, so the libraries only
 * have to exist. The build compiles this file twice, once under each name, into target/native.
 */
void brasaria_native_stand_in(void) {}
