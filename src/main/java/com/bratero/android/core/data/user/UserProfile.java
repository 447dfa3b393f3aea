/*
 * Lists the travel profiles a user can choose, pairing each with an icon, localized text keys and
 * the integer sent as an API parameter.
 */
package com.bratero.android.core.data.user;

import com.bratero.android.R;
import com.bratero.android.utils.BuildUtils;

import io.calvaza.android.ui.CalvazaUi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum UserProfile {

    /**
     * The apiParam values run from 0 to 3 in declaration order; subtitle() and title() read
     * "profile.<tag>.text" and "profile.<tag>.title".
     */
    DEFAULT("default", 0, R.drawable.ic_walking),
    HURRY("hurry", 1, R.drawable.ic_running),
    DISABLED("disabled", 2, R.drawable.ic_wheelchair),
    STROLLER("stroller", 3, R.drawable.ic_stroller);

    private final String tag;
    private final int apiParam;
    private final int drawableResId;

    UserProfile(String tag, int apiParam, int drawableResId) {
        this.tag = tag;
        this.apiParam = apiParam;
        this.drawableResId = drawableResId;
    }

    public int apiParam() {
        return apiParam;
    }

    public int icon() {
        return drawableResId;
    }

    public String subtitle() {
        return CalvazaUi.calvazaUiRetriever().getText("profile." + tag + ".text");
    }

    public String tag() {
        return tag;
    }

    public String title() {
        return CalvazaUi.calvazaUiRetriever().getText("profile." + tag + ".title");
    }

    /**
     * Builds a new modifiable list of all profiles in declaration order. When
     * BuildUtils.isEspana() is true, HURRY is removed, leaving three entries.
     */
    public static List<UserProfile> userProfiles() {
        ArrayList<UserProfile> arrayList = new ArrayList<>(Arrays.asList(UserProfile.values()));
        if (BuildUtils.isEspana()) {
            arrayList.remove(HURRY);
        }
        return arrayList;
    }
}
