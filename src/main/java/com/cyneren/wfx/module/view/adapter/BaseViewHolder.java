package com.cyneren.wfx.module.view.adapter;

/**
 * Row view holder of a MyAdapter; subclasses hold the row's views.
 */
public class BaseViewHolder {
}
