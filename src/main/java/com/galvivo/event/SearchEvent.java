/*
 * The constructor sets only type; keyword and drama stay null until they are assigned directly
 * afterward.
 */
package com.galvivo.event;

import com.galvivo.net.data.DramaBean;

public class SearchEvent {
    public String keyword;
    public DramaBean drama;
    public int type;

    public SearchEvent(int type) {
        this.type = type;
    }
}
