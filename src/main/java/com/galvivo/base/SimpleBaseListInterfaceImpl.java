package com.galvivo.base;

/**
 * BaseListInterface with every default: subclasses override what they need, usually the card
 * callbacks.
 */
public class SimpleBaseListInterfaceImpl implements BaseListInterface {
}
