/*
 * Lets the user pick either diagnosis subjects or specialty diseases from a list, then returns the
 * picks as a JSON string through the activity result. onCreate reads the mode and the already
 * chosen names from the Intent, binds views and listeners, and asks the presenter to load items.
 * The presenter answers through the DocListCallback methods. These mark the preselected names,
 * sort the list, and hand it to SubjectOptionAdapter. allSubjects and the adapter's list hold the
 * same DocItem objects, so a tick made in the adapter is seen in allSubjects too. Search text
 * refilters from allSubjects, and the sure button collects every selected item.
 */
package com.torrebex.doc.kyj_mine.docinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mine.docinfo.adapter.SubjectOptionAdapter;
import com.torrebex.doc.kyj_mine.docinfo.callback.DocListCallback;
import com.torrebex.doc.kyj_mine.docinfo.item.DocItem;
import com.torrebex.doc.kyj_mine.docinfo.presenter.DocListPresenter;
import com.torrebex.doc.kyj_mine.docinfo.presenter.DocListPresenterImpl;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择诊疗科目 | 选择擅长病种
 */
public class SpecialtyOfSubjectActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        AbsListView.OnScrollListener, SubjectOptionAdapter.OnOptionCheckedListener, DocListCallback {

    //mine_specialty_subject_layout.xml里面的控件
    private ListView listView;//选择 擅长病种/诊疗科目 的列表
    /**
     * Compared with the "activity" Intent extra. The diagnosis mode hides the search bar and
     * allows 5 picks; the specialty mode allows 10.
     */
    private static int TYPE_DIAGNOSIS = 3;//诊疗科目
    private static int TYPE_SPECIALTY = 4;//擅长病种
    private static final String TAG = "Alex";

    private LinearLayout searchLayout;//输入搜索内容布局
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchButton;

    /**
     * Filled only once the presenter calls back, so it is null until the list arrives.
     */
    private List<DocItem> allSubjects;//加载到的所有 擅长病种/诊疗科目列表显示的内容(包括被选中和未被选中的)
    private SubjectOptionAdapter adapter;//选择 擅长病种/诊疗科目 的适配器
    private int activityType;//直接判断是 从什么界面进入到 "选择诊疗科目/擅长病种"界面
    private String selectedNames;//上一个界面传递过来的已经选择了的内容
    private DocListPresenter presenter;

    private ImageView toTopButton;//去到最顶部的按钮
    private Button sureButton;//确认提交按钮

    //标题栏里面的控件
    private TextView titleView;//标题
    private ImageView backButton;//返回按钮

    /**
     * 列表排序和过滤
     * @param query：由searchEdit获得的字符串
     * @param tempSubjects：需要过滤的DocItem的列表
     */
    private List<DocItem> filterSubjects(String query, List<DocItem> tempSubjects){

        //过滤出所有文本内容可以包含query的DocItem对象
        List<DocItem> filterList = new ArrayList<>();
        // An empty query skips filtering and keeps every item. Otherwise matching is a plain
        // case-sensitive substring test.
        if(!query.equals("")){
            for(DocItem item : tempSubjects){
               if(item.getText().indexOf(query)>=0){//indexOf返回query字符串对象在item.getText()字符串中第一次出现的位置,负数表示内容没包含值字符串
                   filterList.add(item);
               }
            }
            tempSubjects = filterList;//如果query不为空，则是搜索出来的列表
        }

        //排序：已经勾选了的选项放最前面，然后是按名称正序排列
        List<DocItem> checkedList = new ArrayList<>();
        List<DocItem> uncheckedList = new ArrayList<>();

        //将 tempSubjects 的内容放入 checkedList 和 uncheckedList
        for(DocItem item : tempSubjects){
            if(item.isSelected()){
                checkedList.add(item);//将过滤出来的内容放入checkList和uncheckedList
            }else{
                uncheckedList.add(item);
            }
        }

        //先按名称排序来获得所有选择内容的列表（check/uncheck）,在合并两个列表，得到最终的结果
        checkedList = sortByName(checkedList);
        uncheckedList = sortByName(uncheckedList);
        for(DocItem item : uncheckedList){//uncheckedList的内容存入checkedList
            checkedList.add(item);
        }
        return checkedList;
    }

    /**
     * 排序
     * 将列表按照item的内容按名称排序
     */
    private List<DocItem> sortByName(List<DocItem> options){
        //排序统一用NameComparator这个工具类，它本质就是一个比较器，比较列表里面的两个成员
        NameComparator nameComparator = new NameComparator(this);
        Collections.sort(options, nameComparator);//这里通过比较器改变options排列顺序
        for(DocItem subject : options){
            Log.e(TAG, "名称正序排列：" + subject.getText());
        }
        return options;
    }

    /**
     * 标记已选择的
     */
    private List<DocItem> markSelected(List<DocItem> list){

        // Names arrive joined by "/" and are compared after trimming. For example, "X / Y" marks
        // items whose trimmed text is "X" or "Y". Only the first matching item for each name is
        // marked, because of the break.
        String[] names = selectedNames.split("/");//得到已经选择的item里面的内容们
        for(String name : names){
            for(int i=0; i<list.size(); i++){
                if(name.trim().equals(list.get(i).getText().trim())){
                    list.get(i).setSelected(true);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 得到标题栏里面的控件并初始化
     */
    private void initTitleBar(){
        titleView = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        // Any mode other than diagnosis gets the specialty title.
        if(activityType==TYPE_DIAGNOSIS){
            titleView.setText("诊疗科目选择");
        }else{
            titleView.setText("擅长病种选择");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 绑定mine_specialty_subject_layout.xml里面的控件
     */
    private void bindViews(){
        listView = (ListView) findViewById(R.id.lv_options);

        //搜索栏控件
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchEdit = (EditText) findViewById(R.id.et_search_content);
        clearButton = (ImageView) findViewById(R.id.iv_search_content_clear);
        toTopButton = (ImageView) findViewById(R.id.img_to_top);
        searchButton = (TextView) findViewById(R.id.tv_search);
        sureButton = (Button) findViewById(R.id.btn_sure);
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners(){
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(this);
        searchButton.setOnClickListener(this);//取消 和 搜索 按钮的(添加)监听器
        toTopButton.setOnClickListener(this);//toTop按钮 的(添加)监听器
        listView.setOnScrollListener(this);//listView 的(添加)监听器
        sureButton.setOnClickListener(this);//确定按钮 的(添加)监听器
    }

    /**
     * 根据类型加载列表
     */
    private void check(){
        // Any other activityType value loads nothing, so the adapter stays null.
        if(activityType == TYPE_DIAGNOSIS){//如果是 诊疗科目，则不显示搜索框
            searchLayout.setVisibility(View.GONE);//更改此控件样式
            showDiagnosisPicker();//加载诊疗科目列表
        } else if(activityType == TYPE_SPECIALTY) {//如果是 擅长病种，则显示搜索框
            showSpecialtyPicker();//加载擅长病种列表
        }
    }

    /**
     * The peekDecorView check decides the button state: a non-null decor view shows "取消", and a
     * null one hides the button with the text "搜索".
     */
    private void updateSearchButton(){
        if (this.getWindow().peekDecorView() != null) {
            searchButton.setText("取消");
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setText("搜索");
            searchButton.setVisibility(View.GONE);
        }
    }

    private void resetSearch(){
        // The reset only happens when isKeyboardShown reports a height difference. Clearing the
        // text triggers afterTextChanged, which restores the full list.
        if(isKeyboardShown()) {
            //如果键盘弹起
            searchEdit.setText("");//输入框清空
            searchButton.setText("搜索");//取消 置为 搜索
            searchButton.setVisibility(View.GONE);//搜索按钮样式

            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken() ,0);
            }
        }
    }

    /**
     * 当点击了  <确定, 或者 确定按钮>
     * 获取当前listView的已经选择了的所有内容列表 ， 以json字符串的形式返回给上一个界面
     */
    private void submitResult(){

        //获取当前listView的选中的所有内容列表
        List<DocItem> tempSelected = new ArrayList<>();
        // Selected items are read from allSubjects, not from the adapter list. This means a search
        // filter that hides ticked items does not drop them from the result.
        for (DocItem item : allSubjects) {
            if(item.isSelected()){
                tempSelected.add(item);//listView选择的所有成员放入 tempSelected
            }
        }

        //将当前listView的选中的所有内容以json字符串形式返回给上一个界面
        int size = tempSelected.size();
        String json = "{\"data\":[";
        for(DocItem item : tempSelected){
            // Ids are written as bare numbers and names as quoted strings. A comma follows each
            // entry whose index differs from the last entry's index. Example: ids 3 and 7 give
            // {"data":[{"id":3,"name":"A"},{"id":7,"name":"B"}]}. With nothing selected, the loop
            // never runs and the result is {"data":[]}.
            json += "{\"id\":"+item.getIndex()+",\"name\":\""+item.getText()+"\"}";
            if(!(item.getIndex()==tempSelected.get(size-1).getIndex())){
                json += ",";
            }
        }
        json += "]}";//json里面的格式就是 {\"data\":[{\"id\":"+item.getIndex()+",\"name\":\""+item.getText()+"\"},{\"id\":"+item.getIndex()+",\"name\":\""+item.getText()+"\"},{\"id\":"+item.getIndex()+",\"name\":\""+item.getText()+"\"}]}

        Intent intent = new Intent();
        // The caller gets the JSON under "result" and the mode under "activity", so it can tell
        // which picker answered.
        intent.putExtra("result",json);//通过json传递所有选中的item成员到上一个界面
        intent.putExtra("activity", activityType);
        setResult(RESULT_OK, intent);//限定返回的数据和码


        this.finish();
    }

    private boolean isKeyboardShown() {
        //获得当前上下文view(根view) 的高度
        final int softKeyboardHeight = getWindow().getDecorView().getHeight();

        //矩形
        Rect r = new Rect();

        //填充矩形
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // The decor view height is compared with the bottom of the visible frame. Any non-zero
        // difference is treated as the keyboard being up.
        final int screenHeight = r.bottom;
        return (softKeyboardHeight - screenHeight) != 0;
    }

    /**
     * 显示诊疗科目
     */
    public void showDiagnosisPicker() {
        // 业务转移：调用DocListPresenter的方法，加载诊疗科目的所有列表
        presenter.loadItems();
    }

    /**
     * 显示擅长病种
     */
    public void showSpecialtyPicker() {
        //业务转移：调用DocListPresenter的方法，加载擅长病种的所有列表
        presenter.loadOtherItems();
    }

    /**
     * By the time this runs, the adapter has already set the item's flag. Since the objects are
     * shared, the count below includes the new tick. Example: in diagnosis mode with 5 items
     * already ticked, ticking a sixth gives a size of 6, which is over 5, so the sixth is unticked
     * and the toast is shown.
     */
    @Override
    public void onOptionChecked(int position, boolean isChecked) {

        //对数据进行判断，限制最多可选择的项数
        int maxSize = 0;
        // Modes other than 3 and 4 leave maxSize at 0, so any tick is undone.
        if(activityType == TYPE_DIAGNOSIS){
            maxSize = 5;//诊疗科目最多只能选择5项
        }
        else if(activityType == TYPE_SPECIALTY){
            maxSize = 10;//擅长病种最多只能选择10项
        }

        //如果选择数超过指定选择数，则提示后不能再选择，如果未超过，则允许修改数据
        int size = 0;
        for(int i=0; i<allSubjects.size(); i++){
            if(allSubjects.get(i).isSelected()){
                size++;
            }
        }

        if(size <= maxSize){//注意，如果选择数>maxSize的话，那每次改变数据后，都要保证选择数<=maxSize
            // 当选择的个数不超过maxSize个，允许修改
            DocItem subject = adapter.getSubject(position);
            // Resorting the visible list moves newly ticked items to the top while keeping the
            // current search text applied.
            adapter.subjects = filterSubjects(searchEdit.getText().toString(), adapter.subjects);
            // 更新备份数据中的选中状态
            for (int i = 0; i < allSubjects.size(); i++) {
                // Items are matched by getIndex rather than by position, because positions in
                // allSubjects and in the adapter list differ.
                if (allSubjects.get(i).getIndex() == subject.getIndex()) {
                    allSubjects.get(i).setSelected(isChecked);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
        else{//超过最大允许值，不改变数据，提示用户
            // position still refers to the unsorted adapter list, because this branch does not
            // refilter.
            adapter.subjects.get(position).setSelected(false);//需要改变选项 为false
            showToast("最多只能选择"+maxSize+"项");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showVouchers(List<DocItem> subjects) {
        //将allSubjects做过标记选择的处理
        //然后调用filterSubjects方法，将标记的和没标记的先进行正序排列，然后返回两个列表的合集列表
        //将(排序后的)合集列表赋值给subjects
        String filterText = "";
        // markSelected returns the same list it receives, so allSubjects and the adapter list
        // share the same DocItem objects.
        allSubjects = markSelected(subjects);
        subjects = filterSubjects(filterText, allSubjects);

        adapter = new SubjectOptionAdapter(subjects, this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if ("".equals(searchEdit.getText().toString().trim())) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            return;
        }
        // Filtering always starts from allSubjects. This lets a shorter or empty query bring back
        // items that a previous query removed.
        adapter.subjects = filterSubjects(s.toString(), allSubjects);//保留标记选择顺序
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUsedVouchers(List<DocItem> subjects) {
        // Same handling as showVouchers: mark the preselected names, sort with ticked items first,
        // and install a new adapter.
        String filterText = "";
        allSubjects = markSelected(subjects);//allSubjects可用于保存全部列表数据
        subjects = filterSubjects(filterText, allSubjects);//用于 subject 保存排序的全部数据

        adapter = new SubjectOptionAdapter(subjects, this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * listView里面的每一项的内容的排序的排序器
     */
    class NameComparator implements Comparator {

        /**
         * The Chinese-locale Collator orders names by that locale's rules rather than by raw char
         * codes.
         */
        Collator collator = Collator.getInstance(Locale.CHINESE);//按中文规则比较的比较器
        private Context context;

        public NameComparator(Context context){//构造方法一般用于初始化
            this.context = context;
        }

        /**
         * 按名称比较两个选项
         */
        public int compareSubjects(DocItem lhs, DocItem rhs){
            // The collator result is normalized to -1, 0 or 1. Equal names keep their relative
            // order, because Collections.sort is stable.
            String collation1 = lhs.getText();
            String collation2 = rhs.getText();

            // collator: 正序，用大于/小于符号就好
            if (collator.compare(collation1, collation2) > 0) {
                return 1;
            } else if (collator.compare(collation1, collation2) < 0) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            // Items are cast without a check, so the list given to this comparator must hold only
            // DocItem objects.
            return compareSubjects((DocItem)lhs,(DocItem)rhs);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search_content_clear:{//搜索内容控件堆 的 清除按钮
                // Setting empty text fires afterTextChanged, which reloads the unfiltered list.
                searchEdit.setText("");//点击x，输入框会自动清空
                clearButton.setVisibility(View.INVISIBLE);
                break;
            }

            case R.id.btn_sure:{
                submitResult();
                break;
            }

            case R.id.img_to_top:{//去到顶部的按钮

                listView.smoothScrollToPosition(0);//移动滑动去到指定位置，0为第一个选项
                break;
            }

            case R.id.et_search_content:{//搜索输入框
                updateSearchButton();//更改搜索按钮的样式和显示内容
                break;
            }

            case R.id.tv_search:{//取消 和 搜索 按钮
                resetSearch();//还原输入框的内容(只是恢复样式)
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views.
        setContentView(R.layout.mine_specialty_subject_layout);

        //创建加载列表数据的presenter
        presenter = new DocListPresenterImpl(this);

        //获取上次传入的结果
        Intent intent = getIntent();
        // The mode defaults to diagnosis when no "activity" extra is present. It must be read
        // before initTitleBar, which picks the title from it.
        activityType = intent.getIntExtra("activity", TYPE_DIAGNOSIS);//存多个值：intent.putExtra，取出值：intent.getIntExtra
        selectedNames = intent.getStringExtra("content");//上次选择了的内容（更新的时候显示）

        //得到标题栏里面的控件并初始化
        initTitleBar();

        //首先要保证初始化和绑定的时候的顺序没变
        bindViews();
        // Listeners need the fields assigned by bindViews. Both must run before check, because the
        // data callbacks use listView.
        bindListeners();

        //判断是 诊疗科目 还是 擅长病种 的选择UI
        check();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and dropped here, so nothing keeps using it after the activity
        // is destroyed.
        if(presenter!=null){
            presenter.detach();
            presenter=null;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This runs on any focus change, whether focus is gained or lost.
        searchButton.setText("取消");//点击过后，搜索框内容存在，所以显示取消
        searchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On back-key release the search is cleared before the default back handling runs.
            searchEdit.setText("");
            searchButton.setText("搜索");//搜索框内容清空，显示搜索
            searchButton.setVisibility(View.GONE);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The top button appears once the first visible row is position 6 or later.
        if (firstVisibleItem > 5) {//第一个可见的item的位置，如果大于5，toTopButton出现
            toTopButton.setVisibility(View.VISIBLE);
        } else {
            toTopButton.setVisibility(View.GONE);
        }
    }
}
