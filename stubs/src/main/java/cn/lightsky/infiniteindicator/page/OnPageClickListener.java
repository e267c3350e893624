// Stand-in for InfiniteIndicator's OnPageClickListener.
package cn.lightsky.infiniteindicator.page;

public interface OnPageClickListener {
    void onPageClick(int position, Page page);
}
