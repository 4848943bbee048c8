/*
 * Base login screen: it wires a username field, a password field and a login button from a
 * subclass layout, then fills both fields from stored preferences. A login starts from the button
 * or the keyboard Go action, only when neither field is empty, and hands off to the subclass's
 * login(). Subclasses provide the layout, the empty-field message and the preference file and key
 * names. saveLoginInfo, getLoginInfo and clearLoginInfo all use that one preference file.
 */
package com.syrotix.framework.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.syrotix.utils.A;
import com.syrotix.utils.LogUtil;
import com.syrotix.utils.MD5;
import com.syrotix.utils.StrUtil;
import com.syrotix.yxlibraries.R;

import java.io.Serializable;

public abstract class BaseLoginActivity extends BaseActivity {

    private TextView etUserName;
    private TextView etPw;
    private TextView bnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because initViews looks up fixed view ids in
        // it.
        setContentView(getContentLayoutId());
        initViews();
    }

    public abstract int getContentLayoutId();

    private void initViews() {
        etUserName = (TextView) findViewById(R.id.comm_et_login_username);
        etPw = (TextView) findViewById(R.id.comm_et_login_pw);
        // All three views use fixed library ids, so a subclass layout must define them. A missing
        // button or password field is null here and makes the listener calls below throw.
        bnLogin = (TextView) findViewById(R.id.comm_bn_login);
        bnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginIfNotEmpty();
            }
        });
        etPw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the Go action is consumed; every other editor action returns false and
                // keeps its default handling.
                if(actionId == EditorInfo.IME_ACTION_GO){
                    loginIfNotEmpty();
                    result = true;
                }
                return result;
            }
        });
        // Fills the fields from the saved preferences each time the screen is created.
        tryToReadOldLogInfo();
    }
    protected void loginIfNotEmpty(){
        // If either field is empty, a toast shows the subclass message and login() is never
        // called.
        if(StrUtil.isEmpty(etUserName) || StrUtil.isEmpty(etPw)){
            LogUtil.shortToast(getThis(), this.getCantNullTextId());
        }else{
            login();
        }
    }


    public abstract int getCantNullTextId();

    public abstract void login();
    public String getUserName(){
        String un = etUserName == null ? "" : etUserName.getText().toString();
        String s;
        try{
            // The returned name is A.d applied to the field text, not the raw text. It becomes
            // empty if that call throws.
            s = A.d(un);
        }catch(Exception e){
            s = "";
        }
        return s;
    }
    public String getPassword(){
        String pw = etPw == null ? "" : etPw.getText().toString();
        String s;
        try{
            // Returns the field text passed through MD5.getMD5Code, or an empty string if that
            // throws. A missing field is treated as empty input.
            s = MD5.getMD5Code(pw);
        }catch(Exception e){
            s = "";
        }
        return s;
    }

    public abstract String getSPName();
    public abstract String getSPNameUserName();
    public abstract String getSPNamePassowrd();

    public void saveLoginInfo(){
        String un = getEtUserName() == null ? "" : getEtUserName().getText().toString();
        String pw = getEtPw() == null ? "" : getEtPw().getText().toString();
        // Both values go through A.d before being stored. getLoginInfo applies A.e to what it
        // reads back.
        un = A.d(un);
        pw = A.d(pw);
        SharedPreferences sp = this.getSharedPreferences(getSPName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(getSPNameUserName(), un);
        ed.putString(getSPNamePassowrd(), pw);
        // commit() writes synchronously before returning.
        ed.commit();
    }
    public void clearLoginInfo(){
        SharedPreferences sp = this.getSharedPreferences(getSPName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.remove(getSPNameUserName());
        ed.remove(getSPNamePassowrd());
        ed.commit();
    }

    public SaveInfo getLoginInfo(){
        SaveInfo info = new SaveInfo();
        SharedPreferences sp = this.getSharedPreferences(getSPName(), Context.MODE_PRIVATE);
        // Missing keys read as empty strings, so after clearLoginInfo both fields come back as A.e
        // of an empty string.
        info.setUserName(A.e(sp.getString(getSPNameUserName(), "")));
        info.setPassword(A.e(sp.getString(getSPNamePassowrd(), "")));
        return info;
    }

    public void tryToReadOldLogInfo(){
        SaveInfo info = getLoginInfo();
        try{
            // Each field is set in its own try, so a failure on the username still lets the
            // password be filled.
            getEtUserName().setText(info.getUserName());
        }catch(Exception e){}
        try{
            getEtPw().setText(info.getPassword());
        }catch(Exception e){}
    }
    public static class SaveInfo implements Serializable {
        @SerializedName("userName")
        private String userName;
        @SerializedName("password")
        private String password;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * True only when both values are non-null and contain more than whitespace.
         */
        public boolean haveUserNameAndPassword(){
            boolean haveUserName = !StrUtil.isEmptyOrAllWhiteSpace(userName);
            boolean havePassword = !StrUtil.isEmptyOrAllWhiteSpace(password);
            return haveUserName&&havePassword;
        }
    }

    public TextView getEtUserName() {
        return etUserName;
    }

    public void setEtUserName(TextView etUserName) {
        this.etUserName = etUserName;
    }

    public TextView getEtPw() {
        return etPw;
    }

    public void setEtPw(TextView etPw) {
        this.etPw = etPw;
    }

    public TextView getBnLogin() {
        return bnLogin;
    }

    public void setBnLogin(TextView bnLogin) {
        this.bnLogin = bnLogin;
    }
}
