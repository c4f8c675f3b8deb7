/*
 * A centered loading dialog using the R.style.Dialog theme with a dimmed background, built from a
 * layout that has one text view; the text is set to a default loading message in the constructor
 * and can be replaced later through setLoadText.
 */
package com.renvizo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvalia.R;

public class LoadingDialog extends Dialog {   
    private Context mContext;   
    private LayoutInflater inflater;   
    private TextView loadtext;  
    private WindowManager.LayoutParams lp;  
      
    public LoadingDialog(Context context) {   
        super(context, R.style.Dialog);   
        mContext = context;   
        inflater = (LayoutInflater) mContext.getSystemService(   
                Context.LAYOUT_INFLATER_SERVICE);   
        View layout = inflater.inflate(R.layout.common_loading_dialog_layout, null);   
              
        loadtext = (TextView) layout.findViewById(R.id.loading_text);   
              
        setContentView(layout);      
      
       // The window's current attributes are changed and then written back with setAttributes,
       // which is needed for the changes to take effect.
       lp = getWindow().getAttributes();  
       lp.gravity = Gravity.CENTER; 
       lp.dimAmount = 0.6f;//背景变暗  
       lp.alpha=1.0f;//背景不透明  
       getWindow().setAttributes(lp);  
              
       // Default message, shown until setLoadText is called.
       loadtext.setText("正在加载中...");  
      
    }   
          
    /** 
     * 设置加载文字 
     */  
    public void setLoadText(String content){   
        // Can be called before or after show, since loadtext is found during construction.
        loadtext.setText(content);   
    }  
  
}
