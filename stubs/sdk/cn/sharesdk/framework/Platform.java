// Stand-in for ShareSDK (cn.sharesdk), written for this app from its callers. It is not the SDK's
// code.
package cn.sharesdk.framework;

/**
 * A share target (such as "Wechat") named in share results.
 */
public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
