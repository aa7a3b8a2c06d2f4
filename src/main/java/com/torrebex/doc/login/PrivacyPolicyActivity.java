/*
 * Full-screen consent screen that shows the policy text with two in-text links and returns the
 * user's choice to its caller. Agreeing stores show_privacy_policy as 1 and returns result 1;
 * disagreeing stores nothing and returns result 0; both use RESULT_OK and finish. The HTML links
 * are rebuilt as custom clickable spans that open the web-view screen for the policy or the
 * special statement. Key-up events are swallowed, so the default key-up handling, where back is
 * normally processed, never runs.
 */
package com.torrebex.doc.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView policyText;
    private TextView disagreeButton;
    private TextView agreeButton;

    private int count = 0;
    private long lastHitTime = 0;
    private long maxInterval = 4;

    /**
     * Replaces every URLSpan with a LinkSpan over the same range, so taps go through
     * LinkSpan.onClick instead of the raw href. Setting the movement method first also makes the
     * TextView store its text as Spannable, which the instanceof check needs. Clearing all spans
     * also drops the HTML font colors, so link colour then comes from LinkSpan.updateDrawState.
     */
    public static void linkifyLinks(Context context, TextView textView) {
        //使链接可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //获取TextView的文字
        CharSequence text = textView.getText();
        //判断是否有效对象
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            //清空原有的span
            style.clearSpans();
            // Ranges are read from the original text, which has the same characters as the copy,
            // so each link keeps its exact position.
            for (URLSpan urlSpan : urlSpans) {
                LinkSpan linkSpan = new LinkSpan(urlSpan.getURL(), context);
                //设置span替代urlSpan
                style.setSpan(linkSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(style);
        }
    }

    private void bindClickListeners() {
        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        // Without a link movement method, taps would not reach the clickable spans.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setPolicyText() {
        titleText.getPaint().setFakeBoldText(true);
        // The anchors use app:privacy and app:special as hrefs; LinkSpan picks its page by
        // checking which of these words the href contains.
        String text = "当您开始使用我们的产品与/或服务时，我们可能会对您的部分个人信息进行收集、" +
                "保存、使用、共享。" +
                "大数据服务模块提供的所有内容仅供参考，不能单独作为诊断治疗或预防疾病的依据，不能替代正规医院和其他医务人员的判断和建议，" +
                "请自行判断并核实相关内容。为了让您更好的了解我们如何对您的信息进行使用和保护，请您在使用产品与/或服务前，" +
                "请认真阅读<a href='app:privacy'><font color='#44D6BE'>《快易检隐私政策》</font></a>、" +
                "<a href='app:special'><font color='#44D6BE'>《大数据特别声明》<font></a>。";
        policyText.setText(Html.fromHtml(text));
        linkifyLinks(this, policyText);
    }

    private void bindViews() {
        policyText = (TextView) findViewById(R.id.tv_privacy_policy);
        disagreeButton = (TextView) findViewById(R.id.tv_disagree);
        agreeButton = (TextView) findViewById(R.id.tv_agree);
        titleText = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Leaves the stored flag unchanged, so the login screen shows its reminder and this screen
     * will be offered again.
     */
    private void onDisagree() {
        Intent intent = new Intent();
        intent.putExtra("result", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onAgree() {
        // The stored 1 is what the login screen checks at startup to skip this screen next time.
        ConfigPrefs.putInt2("show_privacy_policy", 1);
        Intent intent = new Intent();
        intent.putExtra("result", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disagree:
                onDisagree();
                break;
            case R.id.tv_agree:
                onAgree();
                break;
        }
    }

    /**
     * The window feature and fullscreen flag are applied before super.onCreate and setContentView,
     * since a window feature must be requested before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_layout);
        bindViews();
        setPolicyText();
        bindClickListeners();
    }

    /**
     * Holds an href and a context; on tap it maps the href to a fixed title and page by substring,
     * and an href matching neither word does nothing.
     */
    private static class LinkSpan extends ClickableSpan {
        private String url;
        private Context context;

        LinkSpan(String url, Context context) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) { //更改样式
            super.updateDrawState(ds);
            // Replaces the link colour and removes the underline that the super call applies.
            ds.setColor(context.getResources().getColor(R.color.text_green));
            ds.setUnderlineText(false);// 设置是否有下划线
            ds.clearShadowLayer();//把阴影设为无
        }

        @Override
        public void onClick(View widget) {
            // "privacy" is tested first, so an href containing both words opens the privacy page.
            if (url.contains("privacy")){
                Intent intent = new Intent(context, UnderstantWebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("link", "http://docs.example/api/clientb/privacy_policy");//线上
                context.startActivity(intent);
            }else if (url.contains("special")){
                Intent intent = new Intent(context, UnderstantWebViewActivity.class);
                intent.putExtra("title", "特别声明");
                intent.putExtra("link", "http://docs.example/api/clientb/special_msg");//线上
                context.startActivity(intent);
            }
        }
    }
}
