/*
 * Lists the joke pack categories, each holding the string resource id of its label.
 */
package app.model;

import pl.kawaly.dowcipy.humor.R;

public enum Category {

    FAVOURITE(R.string.favouriteLabel),
    LATEST(R.string.latestLabel);

    public int labelResId;

    Category(int resId) {
        labelResId = resId;
    }
    
}
