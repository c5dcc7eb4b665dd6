package com.prinefen.cfb.adapter;

/**
 * Product questions with their answers; same rows and behaviour as FaqAdapter.
 */
public class ProductIntroduceAdapter extends FaqAdapter {
}
