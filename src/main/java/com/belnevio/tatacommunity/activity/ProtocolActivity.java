/*
 * Shows the user agreement by reading the asset protocol.html as UTF-8 text and rendering it as
 * HTML in a TextView whose links can be tapped. The title bar's right button is hidden. Page start
 * and end are reported to analytics in onResume and onPause.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * [服务协议界面]
 */
public class ProtocolActivity extends RequestActivity {


    private TextView titleText;


    private TextView protocolText;

    @Override
    public int getContentViewId() {
        return R.layout.activity_protocol;
    }
    // 统计页面
    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("用户协议"); // 统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("用户协议");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText("用户协议");
        
        
        protocolText = (TextView)findViewById(R.id.tv_protocol);
        protocolText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // This replaces the movement method set on the line above; LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls and its links also respond to taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        String protocol = readAssetText("protocol.html");
        protocolText.setText(Html.fromHtml(protocol));
        Button button = (Button)findViewById(R.id.btn_title_right);
        button.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Sizes the buffer from available() and fills it with a single read call, then decodes the
     * bytes as UTF-8. Any exception is only logged, and the caller then gets an empty string and
     * renders an empty agreement. The stream is closed in finally whether or not the read
     * succeeded.
     */
    public String readAssetText(String strAssetFileName)   
    {   
        String strResponse = "";   
        InputStream is = null;
        try  
        {   
            is = ProtocolActivity.this.getResources().getAssets().open(strAssetFileName);   
  
            int length = is.available();   
            byte [] buffer = new byte[length];   
            is.read(buffer);   
  
           
            strResponse += EncodingUtils.getString(buffer, "UTF-8");   
        }   
        catch (Exception er)   
        {   
            er.printStackTrace();   
        }   
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return strResponse;   
    }   

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
