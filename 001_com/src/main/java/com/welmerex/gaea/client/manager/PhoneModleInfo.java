package com.welmerex.gaea.client.manager;

/**
 * Screen size reported to the server for a phone model whose real size should not be sent
 * (Global.phoneModleInfo_). When it is not set, the real screen size is sent.
 */
public class PhoneModleInfo {
    public int screenWidth_ = 0;
    public int screenHeight_ = 0;
}
