/*
 * Every call makes a new ThirdPlatform and returns it as IThirdPlatform.
 */
package com.galrodex.thirdPlatform;

import com.galrodex.platform.IThirdPlatform;

public class ThirdPlatformFactory {
    public static IThirdPlatform create() {
        return new ThirdPlatform();
    }
}
