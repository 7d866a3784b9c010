/*
 * An editor made of a head text field followed by blocks, each holding a picture, a delete button
 * and a text field. appendViewNext adds a block and loads its picture, and deleting a block merges
 * its text into the text before it. getPicPaths and toJson both walk the blocks in screen order,
 * so picture paths and numbered image entries in the JSON line up by position.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.utils.IvLoadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本编辑器
 * @Description:
 */

public class CWRichEdit extends LinearLayout{
    private CWEditText etHead;
    
    /**
     * 存储view
     */
    private List<ViewData> mViews;
    
    /**
     * 用于给图片增加编号
     */
    private int mIndexController = 0;
    
    public CWRichEdit(Context context) {
        super(context);
        
        initHeadView();
    }

    public CWRichEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initHeadView();
    }

    public CWRichEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initHeadView();
    }

    private void initHeadView(){
        mViews = new ArrayList<CWRichEdit.ViewData>();
        // The head is the first child and is never removed.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.richedit_item_head, null);
        etHead = (CWEditText) view.findViewById(R.id.et_head);
        addView(view);
    }
    
    /**
     * add blow Last
     * @param picPath
     */
    public void appendViewNext(String picPath){
    	
        ViewHolder viewHolder = new ViewHolder();
        
        View view = LayoutInflater.from(getContext()).inflate(R.layout.richedit_item_next, null);
        viewHolder.et = (CWEditText) view.findViewById(R.id.et_detail);
        viewHolder.ivShow = (ImageView) view.findViewById(R.id.iv_detail);
        viewHolder.ivDel = (ImageView) view.findViewById(R.id.iv_del);
        
        //保存 imageview 的图片的路径
        viewHolder.ivShow.setTag(picPath);
        //保存删除的图片的序号
        viewHolder.ivDel.setTag(mIndexController);
        viewHolder.ivDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onClickProcess((Integer)view.getTag());
			}
		});
        //保存新添加的图片view信息
        ViewData viewData = new ViewData();
        viewData.setView(view);
        viewData.setHolder(viewHolder);
        mViews.add(viewData);
        
        addView(view);
        
        // The picture is handed to the loader only after the block is added to the layout.
        IvLoadUtil.getInstance().normaFile(picPath, viewHolder.ivShow);
        
        mIndexController ++ ;
    }

    /**
     * Finds the block by its delete id and appends its text to the trimmed text of the previous
     * block, or of the head for the first block. It then removes the block from both the layout
     * and mViews. Example: head "Hi " and a first block with "there" give head "Hithere".
     */
    private void onClickProcess(int tag){
    	if(mViews == null) mViews = new ArrayList<CWRichEdit.ViewData>();
    	for (int i = 0; i < mViews.size(); i++) {
    		ViewHolder holder = mViews.get(i).getHolder();
    		try{
    			int tagDel = (Integer)holder.ivDel.getTag();
    			if(tag==tagDel){
    				if(i>0){
    					String curString = holder.et.getText().toString();
    					ViewHolder holderPre = mViews.get(i-1).getHolder();
    					EditText preEdit = holderPre.et;
    					preEdit.setText(preEdit.getText().toString().trim()+curString);
    				}else{
    					String curString = holder.et.getText().toString();
    					etHead.setText(etHead.getText().toString().trim()+curString);
    				}
    				removeView(mViews.get(i).getView());
    				mViews.remove(i);
    				break;
    			}
    		}catch (Exception e) {
    			continue;
			}
		}
    }
    
    
    /**
     * 保存视图对象
     */
    private class ViewData{
        private ViewHolder holder;
        private View view;
        
        public ViewHolder getHolder() {
			return holder;
		}
        public void setHolder(ViewHolder holder) {
			this.holder = holder;
		}
        public View getView() {
			return view;
		}
        public void setView(View view) {
			this.view = view;
		}
    }
    
    private class ViewHolder{
        CWEditText et;//编辑汉子
        ImageView ivDel;//删除图片
        ImageView ivShow;//显示图片
    }
    
    /**
     * 是否为空
     * @return
     */
    public boolean isMainEmpty(){
        String headString = etHead.getText().toString().trim();
        // Text typed in blocks is not checked, because a block only exists together with a
        // picture.
        return StringUtils.isEmpty(headString) && (mViews==null || mViews.size()==0);
    }
    
    /**
     * 获取图片的数量
     * @return
     */
    public int getViewsSize(){
        return mViews==null ? 0 : mViews.size();
    }
    
    public List<String> getPicPaths(){
    	List<String> picPaths = new ArrayList<String>();
    	for(ViewData viewData : mViews){
    		picPaths.add((String)viewData.holder.ivShow.getTag());
    	}
    	return picPaths;
    }
    
    /**
     * Builds a JSON array by hand: the head text if it is not blank, then for each block an img
     * entry named by its 1-based position, followed by its text if not blank. Example: head "hi"
     * and one block with "ok" give
     * [{"type":"txt","content":"hi"},{"type":"img","name":"1"},{"type":"txt","content":"ok"}];
     * with nothing entered it gives [].
     */
    public String toJson(){
    	StringBuffer jsonBuffer = new StringBuffer("");
        String headStr = etHead.getText().toString().trim();
        jsonBuffer.append("[");
        if(!StringUtils.isEmpty(headStr)){
            addObjectToBuffer(jsonBuffer,headStr,0);
            if(mViews.size()>0){
            	jsonBuffer.append(",");
            }
        }
        for (int i = 0; i < mViews.size(); i++) {
            ViewData viewData = mViews.get(i);
            addObjectToBuffer(jsonBuffer,String.valueOf(i+1),1);
            String etStr = viewData.getHolder().et.getText().toString().trim();
            if(!StringUtils.isEmpty(etStr)){
            	jsonBuffer.append(",");
            	addObjectToBuffer(jsonBuffer,etStr,0);
            }
            if(i<mViews.size()-1){
            	jsonBuffer.append(",");
            }
        }
        jsonBuffer.append("]");
        return jsonBuffer.toString();
    }
    /**
     * type   0 文本      1 图片
     * @param type
     * @param content
     */
    private static void  addObjectToBuffer(StringBuffer jsonBuffer,String content,int type){
    	// 转义引号和反斜杠，保证生成合法的 JSON 字符串
    	String s = replaceBlank(content).replace("\\", "\\\\").replace("\"", "\\\"");
    	jsonBuffer.append("{");
    	if(type == 0){
    		jsonBuffer.append("\"type\":"+"\"txt\",\"content\":\"" +s+"\"");
    	}else{
    		jsonBuffer.append("\"type\":"+"\"img\",\"name\":\"" +s+"\"");
    	}
    	jsonBuffer.append("}");
    } 
    
    /**
     * Removes every whitespace character, not only those at the ends, and turns null into an empty
     * string. Example: " a b\n" becomes "ab".
     */
    public static String replaceBlank(String str) {  
    	  String dest = "";  
    	  if (str!=null) {  
    	   Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
    	   Matcher m = p.matcher(str);  
    	   dest = m.replaceAll("");  
    	  }  
    	  return dest;  
    	 }  
}
