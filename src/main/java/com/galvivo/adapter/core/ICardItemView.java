package com.galvivo.adapter.core;

/**
 * A view that shows one item of type D.
 */
public interface ICardItemView<D> {

    void bindData(D data);
}
