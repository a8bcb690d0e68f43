// Stand-in for the AnyThink (com.anythink) ad SDK: the members this project calls, nothing more.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
