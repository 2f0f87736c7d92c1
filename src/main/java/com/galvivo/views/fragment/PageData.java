package com.galvivo.views.fragment;

/**
 * A page of a PagerHostFragmentN not made yet: its fragment class (c) and tag (b).
 */
public class PageData {

    public PagerTag b;
    public Class<?> c;

    public PageData(Class<?> fragmentClass) {
        this.c = fragmentClass;
    }
}
