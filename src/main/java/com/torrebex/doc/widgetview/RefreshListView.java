/*
 * Adds pull-to-refresh and load-more to a ListView. A header and a footer are added at
 * construction and hidden by a negative top padding equal to their measured height; onTouchEvent
 * moves the header padding with the finger and steps its state from idle to ready to refreshing,
 * calling onRefresh on release, while onScrollStateChanged shows the footer and calls onLoadMore
 * when scrolling stops at the end. The caller must call onRefreshComplete when either job
 * finishes, and loadingMore decides whether the footer or the header is hidden again.
 */
package com.torrebex.doc.widgetview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：自定义下拉刷新式的 LIstView, 重写了 OnScrollListener接口中的事件处理方法
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * 下拉刷新部分 以及 head view 的相关属性
     **/
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private View headerView;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private TextView stateText;
    private TextView timeText;
    private int headerHeight;
    /**
     * 加载更多 以及 foot view 的相关属性
     **/
    public View noMoreView;
    private View footerView;
    private int footerHeight;

    /**
     * 标签值 用于标识  headView 状态
     */
    private final int stateIdle = 0;//下拉刷新状态
    /**
     * The three states are constant-valued final fields, which lets them serve as case labels in
     * updateHeaderView.
     */
    private final int stateReady = 1;//松开刷新状态
    private final int stateRefreshing = 2;//正在刷新状态
    private int state = stateIdle;/// 当前状态
    /**
     * Blocks a second load-more while one is running and tells onRefreshComplete which view to
     * hide.
     */
    private boolean loadingMore = false;//设置加载更多标签

    /**
     * 属性 需要下拉功能 设置 、加载更多 的数据 标识。
     */
    private boolean needPullRefresh = true; // 需要使用下拉刷新 标志，初始设为 true
    /**
     * While false, reaching the end of the list no longer starts a load-more.
     */
    private boolean hasMoreData = true;     // 是否有更多数据, 用于判断 加载更多 的一个条目是否显示， 初始设为 true
    /**
     * Y of the last ACTION_DOWN; ACTION_MOVE measures the drag from it.
     */
    private int touchStartY; // 按下时 手势Y轴上 的位置


    private OnRefreshListener refreshListener;
    private OnScrollTopViewStateListener scrollTopListener;

    public RefreshListView(Context context) {
        super(context);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 进行 ListView 的相关设置
     */
    private void init() {
        // The list listens to its own scroll states. Field initialisers have already run here, so
        // initHeader sees needPullRefresh as true and the header is always built.
        this.setOnScrollListener(this);
        initHeader();  //  head View 的相关设置
        initFooter();  //  foot View 的相关设置
        initAnimations();//  初始化向上, 向下动画
    }

    /**
     * 初始化 头部数据
     */
    private void initHeader() {
        if (needPullRefresh) {
            // 下拉刷新模块
            headerView = View.inflate(getContext(), R.layout.head_layout, null);
            arrowView = (ImageView) headerView.findViewById(R.id.iv_arrow);
            progressBar = (ProgressBar) headerView.findViewById(R.id.pb_arrow);
            stateText = (TextView) headerView.findViewById(R.id.tv_state);
            timeText = (TextView) headerView.findViewById(R.id.tv_time);
            // measure(0, 0) passes an UNSPECIFIED spec, giving the header's natural height before
            // any layout; a top padding of minus that height pushes it fully out of sight.
            headerView.measure(0, 0);
            headerHeight = headerView.getMeasuredHeight();
            headerView.setPadding(0, -headerHeight, 0, 0);
            addHeaderView(headerView);
        }
    }

    /**
     * 初始化 底部数据
     */
    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.footer_layout, null);
        noMoreView = View.inflate(getContext(), R.layout.no_more_layout, null);
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView);
    }

    private void updateHeaderView() {
        switch (state) {
            case stateIdle:
                stateText.setText("下拉刷新");
                // flipDown turns the arrow from -180 to -360 and flipUp from 0 to -180; fillAfter
                // keeps the final angle between gestures.
                arrowView.startAnimation(flipDownAnimation);
                break;
            case stateReady:
                stateText.setText("松开刷新");
                arrowView.startAnimation(flipUpAnimation);
                break;
            case stateRefreshing:
                arrowView.clearAnimation();
                arrowView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                stateText.setText("正在刷新...");
                break;
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // 向上翻转180度
        flipUpAnimation = new RotateAnimation(0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setDuration(300);
        flipUpAnimation.setFillAfter(true);

        // 向下翻转180度
        flipDownAnimation = new RotateAnimation(-180f, -360.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setDuration(300);
        flipDownAnimation.setFillAfter(true);
    }

    /**
     * 获取当前系统时间  用于刷新后 刷新View 部分的日期时间数据
     *
     * @return
     */
    private String getCurrentTime() {
        return new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 完成操作后 将加载头部(或底部)的 View  再次屏蔽掉
     */
    public void onRefreshComplete() {
        // Each call resets only one view, the footer while a load-more is running and the header
        // otherwise.
        if (loadingMore) {

            footerView.setPadding(0, -footerHeight, 0, 0);
            loadingMore = false;
        } else {
            headerView.setPadding(0, -headerHeight, 0, 0);
            state = stateIdle; //回到初始状态

            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            stateText.setText("下拉刷新");
            // The finish time of each refresh is shown under the state text.
            timeText.setText(getCurrentTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * view 滚动状态变化响应
     *
     * @param view
     * @param scrollState 0 空闲状态, 1 触碰滚动, 2 惯性滚动
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动到底部，加载更多
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1 && !loadingMore
                && hasMoreData) {
            // getCount includes the header and footer, so the last position is the footer itself;
            // setSelection(getCount()) scrolls to the end so the now opened footer is in view.
            loadingMore = true;
            footerView.setPadding(0, 0, 0, 0);
            setSelection(getCount());
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        }
        //通知是否滑到顶部
        if (view.getFirstVisiblePosition() < 2) {
            if (scrollTopListener != null) {
                scrollTopListener.onScrollToTop();
            }
        } else {
            if (scrollTopListener != null) {
                scrollTopListener.onScrollAwayFromTop();
            }
        }
    }

    /**
     * 下拉刷新的手势处理
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 记录起始坐标点
                touchStartY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // On release an idle header is hidden again, a ready one becomes refreshing and
                // stays fully shown, and during a refresh it stays shown too.
                if (state == stateIdle) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                } else if (state == stateReady) {
                    headerView.setPadding(0, 0, 0, 0);
                    state = stateRefreshing;
                    updateHeaderView();

                    if (refreshListener != null && needPullRefresh) {
                        refreshListener.onRefresh();
                    }
                } else {
                    headerView.setPadding(0, 0, 0, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 下拉状态才进行 Y轴移动
                int Ydelta = (int) (event.getY() - touchStartY);    // Y轴移动的距离
                // Example: headerHeight 100 and a press at y 200. At y 260 topPadding is -40, the
                // header shows 60 pixels and stays idle; at y 320 it is 20, clamped to 0, and the
                // state becomes ready; back at y 250 it returns to idle.
                int topPadding = -headerHeight + Ydelta;// 获取当前头顶的 paddingTop 值

                // 下拉过程中的 状态判断
                if (topPadding > -headerHeight
                        && getFirstVisiblePosition() == 0 && needPullRefresh) {

                    headerView.setPadding(0, (topPadding > 0 ? 0 : topPadding), 0, 0);

                    if (topPadding >= 0 && state == stateIdle) {
                        state = stateReady;
                        updateHeaderView();
                    } else if (topPadding < 0 && state == stateReady) {
                        state = stateIdle;
                        updateHeaderView();
                    }
                    // Consuming the move keeps the list from scrolling while the header is pulled;
                    // upward drags and drags away from the top fall through to ListView.
                    return true;
                }
                break;
        }
        // 其余情况交由 ListView 自身处理
        return super.onTouchEvent(event);
    }

    /**
     * 设置 是否 还有更多数据（加载更多）
     *
     * @param hasMoreData
     */
    public void setHasMoreDate(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * 设置是否需要下拉刷新
     */
    public void setNeedPullRefresh(boolean needPullRefresh) {
        // The header was built in the constructor; this only turns off pull handling and the
        // onRefresh call.
        this.needPullRefresh = needPullRefresh;
    }

    /**
     * 接口回调 与 刷新监听事件的设置
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnScrollTopViewStateListener {
        void onScrollAwayFromTop();

        void onScrollToTop();
    }

    /**
     * One listener receives both refresh and load-more calls; when it is null the gestures still
     * run but nobody is told.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setonScrollTopViewStateListener(OnScrollTopViewStateListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }

}
