// Stand-in for com.github.javiersantos.appupdater.enums.UpdateFrom.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
