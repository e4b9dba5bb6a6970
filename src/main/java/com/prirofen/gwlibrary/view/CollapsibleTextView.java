/*
 * Cuts a string so a text view shows at most a given number of wrapped lines, and can later show
 * the rest. The three-argument setText measures the text with measureTextViewHeight and stores the
 * shown head and the hidden tail. showMoreContent swaps between them and resizes the view, so it
 * needs the width and text fields that setText fills first.
 */
package com.prirofen.gwlibrary.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;

public class CollapsibleTextView extends AppCompatTextView {


    private boolean isToMore=false;
    private String fristText;
    private String moreText;
    private boolean  isShowMoring=false;
    private int width;
    private int maxLine;
    private Context mContext;

    public CollapsibleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
    }

    public CollapsibleTextView (Context context) {
        this(context,null);
    }

    public CollapsibleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The width is converted from dp, and the view is fixed to that width so its wrapping matches
     * the measurement.
     */
    public void setText(String text,float dip_width,int maxLine){
        width=ZenveRexUtils.dip2px(mContext,dip_width);
        this.maxLine=maxLine;
        int result[]=CollapsibleTextView.measureTextViewHeight(this,text,width,maxLine);
        this.setWidth(width);
        // -1 means the text fits in maxLine lines, so the tail stays empty.
        if (result[0]==-1){
            super.setText(text);
            isToMore=false;
            fristText=text;
            moreText="";
        }else {
            fristText=text.substring(0,result[0]);
            moreText=text.substring(result[0]);
            isToMore=true;
            super.setText(fristText);
        }

    }
    public void showMoreContent(Boolean b){
        isShowMoring=b;
        if (b){
            // These one-argument calls reach the inherited setText, so the text is not measured or
            // split again.
            setText(fristText+moreText);
        }else{
            setText(fristText);
        }
        // Laying out the new text at the stored width gives the height the view needs after
        // expanding or collapsing.
        StaticLayout staticLayout=new StaticLayout(getText(),getPaint(),width, Layout.Alignment.ALIGN_NORMAL,1.0F, 0.0F,false);
        this.setHeight(staticLayout.getHeight());
    }

    public boolean getIsShowMoring(){
        return isShowMoring;
    }

    /**
     * @return 返回数据 0：对应用于展示textview内容的截取字符的结束位置 1.textview的实际高度
     */
    public static int[] measureTextViewHeight(TextView textView, String cntent,int width, int bottomLineNumber){
        LogUtil.i("dvc","width:"+width);
        TextPaint textPaint=textView.getPaint();
        StaticLayout staticLayout=new StaticLayout(cntent,textPaint,width, Layout.Alignment.ALIGN_NORMAL,1.0F, 0.0F,false);
        int cutindex[]=new int[2];
        // Example: maxLine 3, five lines, fourth line starting at offset 60: the cut is 59, and
        // index 1 holds the height of those 59 characters laid out alone.
        if (staticLayout.getLineCount()>bottomLineNumber){
            cutindex[0]=staticLayout.getLineStart(bottomLineNumber)-1;
            cutindex[1]=new StaticLayout(cntent.substring(0,cutindex[0]),textPaint,width, Layout.Alignment.ALIGN_NORMAL,1.0F, 0.0F,false).getHeight();
        }else{
            cutindex[0]=-1;
            cutindex[1]=staticLayout.getHeight();
        }
        return cutindex;
    }

}
