// Stand-in for a third-party SDK helper: the code names this type and never calls it.
package com.thirdparty.sdk;

public class SdkHelper {
}
