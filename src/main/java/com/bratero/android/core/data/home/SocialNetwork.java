/*
 * Lists the social networks shown on the home screen, each with a tag and an icon. getAll()
 * filters the list by build flavour, and linkKey() builds the text key holding each network's URL.
 */
package com.bratero.android.core.data.home;

import com.bratero.android.R;
import com.bratero.android.utils.BuildUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum SocialNetwork {
    FACEBOOK("facebook", R.drawable.ic_facebook),
    INSTAGRAM("instagram", R.drawable.ic_instagram),
    TIKTOK("tiktok", R.drawable.ic_tiktok),
    TWITTER("twitter", R.drawable.ic_twitter);

    private final String tag;
    private final int drawableId;

    SocialNetwork(String tag, int drawableId) {
        this.tag = tag;
        this.drawableId = drawableId;
    }

    /**
     * Returns a new, modifiable list in declaration order. TIKTOK is left out when
     * BuildUtils.isEspana() is true.
     */
    public static List<SocialNetwork> getAll() {
        List<SocialNetwork> arrayList = new ArrayList<>(Arrays.asList(SocialNetwork.values()));
        if(BuildUtils.isEspana()){
            arrayList.remove(SocialNetwork.TIKTOK);
        }
        return arrayList;
    }

    public int icon() {
        return drawableId;
    }

    /**
     * Built from the lower-cased constant name, not from tag. TWITTER gives
     * "home.social.twitter.url".
     */
    public String linkKey() {
        return "home.social." + name().toLowerCase() + ".url";
    }

    public String tag() {
        return tag;
    }
}
