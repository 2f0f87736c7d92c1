package com.galvivo.views.fragment;

/**
 * A page of a PagerHostFragmentN not made yet: its fragment class and tag.
 */
public class PageData {

    public PagerTag tag;
    public Class<?> fragmentClass;

    public PageData(Class<?> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
