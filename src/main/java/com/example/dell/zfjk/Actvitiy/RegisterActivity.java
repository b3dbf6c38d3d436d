/*
 * Runs a registration screen: the user picks a branch, then a department, then a position from
 * wheel pickers whose options are loaded by POST requests, asks for an SMS code, and submits the
 * form. Each loader rebuilds a pair of parallel name and id lists and hands them to showPicker
 * with a type code, and the pick listener writes the chosen label to a TextView and the id to a
 * field. The choices must come in order: the department request needs MyBranchIdList and the
 * position request needs DepartmentId. The register request posts the trimmed form text with those
 * stored ids, while a shared countdown timer locks the code button.
 */
package com.example.dell.zfjk.Actvitiy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.example.dell.zfjk.Base.BaseActivityMvp;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Bean.BranchOfficeBean;
import com.example.dell.zfjk.Bean.MsgBean;
import com.example.dell.zfjk.Bean.PositionBean;
import com.example.dell.zfjk.Bean.RegisterBean;
import com.example.dell.zfjk.Bean.SendRegisterBean;
import com.example.dell.zfjk.Presenter.LoginPresenter;
import com.example.dell.zfjk.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RegisterActivity extends BaseActivityMvp {


    private RelativeLayout setting;
    private TextView pwd3, pwd4;
    private TextView pwd7;
    private TextView zc;
    private LinearLayout login;
    /**
     * Rebuilt on every getBranches call; entry i here and entry i of BranchIdList describe the
     * same branch, which is how showPicker maps a picked index to an id.
     */
    private List<String> BranchList;//分公司列表
    private List<String> BranchIdList;//分公司列表ID
    private EditText name, pwd, pwd2, phone_num, pwd5;
    private Button msgs;//验证码按钮
    private String PwdNum;
    private String Pwd2Num;
    private int height;
    private int width;
    private List<String> footlist;
    private ArrayList<String> cateList;
    private ArrayList<String> PositionList;
    private ArrayList<String> PositionIdList;
    private String PositionIdListId;
    private String TypeWorkListId;
    private String MyPosition;
    private ArrayList<String> TypeWorkList;
    private ArrayList<String> TypeWorkListIdList;
    private String DepartmentId;

    private String pwd3Num;
    private String pwd4Num;
    private String pwd5Num;
    private Gson gson;
    /**
     * One timer for the code button: 20 000 ms in total with a tick every 1 000 ms, started from
     * the code-button branch of widgetClick and cancelled in onDestroy.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(20 * 1000, 1000);
    private String phones_num;
    /**
     * Holds a single id string, set only by a type 3 pick; while it is empty the department picker
     * refuses to open.
     */
    private String MyBranchIdList;//分公司ID
    private String PhoneName;

    @Override
    protected void HuaWeiVirtualButton() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls from touching the button once the activity is
        // destroyed.
        myCountDownTimer.cancel();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.register_activity;
    }

    @Override
    protected void initView(View mContextView, Bundle savedInstanceState) {
        pwd3 = (TextView) findViewById(R.id.pwd3);
        pwd4 = (TextView) findViewById(R.id.pwd4);
        login = (LinearLayout) findViewById(R.id.login);
        name = (EditText) findViewById(R.id.name);
        pwd5 = (EditText) findViewById(R.id.pwd5);
        pwd7 = (TextView) findViewById(R.id.pwd7);
        phone_num = (EditText) findViewById(R.id.phone_num);
        pwd = (EditText) findViewById(R.id.pwd);
        pwd2 = (EditText) findViewById(R.id.pwd2);
        msgs = (Button) findViewById(R.id.msgs_times);
        setting = (RelativeLayout) findViewById(R.id.setting);
        //获取当前屏幕的大小
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // These screen sizes size the picker in showPicker: full width and one third of the
        // height.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        gson = new Gson();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void setListener() {
        pwd3.setOnClickListener(this);
        pwd4.setOnClickListener(this);
        pwd7.setOnClickListener(this);
        login.setOnClickListener(this);
        msgs.setOnClickListener(this);//获取验证码
        setting.setOnClickListener(this);//返回键

    }

    @Override
    public void widgetClick(View v) {
        // Branches by the id of the clicked view; each picker opens only when the selection before
        // it exists.
        switch (v.getId()) {
            case R.id.setting://返回键
                finish();
                break;
            case R.id.pwd3://所在部门
                // The department request sends this branch id as companyId, so a branch must be
                // picked first.
                if (!TextUtils.isEmpty(MyBranchIdList)) {
                    getDepartments();
                } else {
                    Toast.makeText(this, "请先选择分公司!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pwd4://所在职位
                pwd3Num = pwd3.getText().toString().trim();
                // The label still shows its prompt when no department has been picked, or when a
                // new branch pick has just reset it, so DepartmentId may not match the current
                // branch.
                if (TextUtils.equals(pwd3Num, "请选择部门")) {
                    Toast.makeText(this, "请先选择您的部门!", Toast.LENGTH_SHORT).show();
                } else {
                    getPositions();
                }
                break;
            case R.id.pwd7://所在分公司
                getBranches();
                break;

            case R.id.login:
                PhoneName = name.getText().toString().trim();
                PwdNum = pwd.getText().toString().trim();
                Pwd2Num = pwd2.getText().toString().trim();
                phones_num = phone_num.getText().toString().trim();
                pwd3Num = pwd3.getText().toString().trim();
                pwd4Num = pwd4.getText().toString().trim();
                pwd5Num = pwd5.getText().toString().trim();
                // All five text fields must be non-empty and both the department and position
                // labels must differ from their prompts; a branch is implied because departments
                // cannot be picked without one.
                if (!TextUtils.isEmpty(PhoneName)&&!TextUtils.isEmpty(PwdNum)&&!TextUtils.isEmpty(Pwd2Num)&&!TextUtils.isEmpty(pwd5Num)&&!TextUtils.isEmpty(phones_num)
                        &&!TextUtils.equals(pwd3Num,"请选择部门")&&!TextUtils.equals(pwd4Num,"请选择职位")) {//注册
                    postByOkGo();
                } else {
                    Toast.makeText(this, "注册项不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.msgs_times://点击获取验证码开始执行
                // Reads the name field into phones_num, which sendSmsCode posts as the phone
                // parameter; the timer starts before the request, so the button stays locked for
                // the full countdown even if sending fails.
                phones_num = name.getText().toString().trim();
                if (!TextUtils.isEmpty(phones_num)) {
                    myCountDownTimer.start();
                    sendSmsCode();
                } else {
                    Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 一级部门
     */
    private void getDepartments() {
        // Fresh lists on each tap keep repeated requests from piling duplicate options into the
        // picker.
        footlist = new ArrayList<>();
        cateList = new ArrayList<>();
        //拼装URL
        PostRequest mRequest = OkGo.post("http://app.example:8080/monitor/company/department").tag(this)
                .params("companyId", "" + MyBranchIdList)
                .cacheMode(CacheMode.NO_CACHE);
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                try {

                    //解析网络json数据用gson
                    RegisterBean meet = gson.fromJson(s, RegisterBean.class);
                    //循环相加所有的选项
                    for (int i = 0; meet.getData() != null && i < meet.getData().size(); i++) {

                        // A null data list gives zero iterations and leads to the empty-list
                        // toast; for data [{id 7, name "A"}] footlist becomes ["A"] and cateList
                        // becomes ["7"].
                        footlist.add(meet.getData().get(i).getName());
                        cateList.add(meet.getData().get(i).getId() + "");
                    }
                    if (footlist.size() > 0) {
                        // Type 1 makes the pick listener write the label to pwd3 and the id to
                        // DepartmentId.
                        showPicker(RegisterActivity.this, footlist, cateList, 1);
                    } else {
                        Toast.makeText(RegisterActivity.this, "部门列表为空！", Toast.LENGTH_SHORT).show();
                    }

                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged, so the user sees neither a picker nor a
                    // toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                // Only the library's default error handling runs here; no message is shown.
                super.onError(call, response, e);

            }
        });
    }

    /**
     * 职位
     */
    private void getPositions() {
        // Cleared per request so the position picker shows only the positions of the current
        // DepartmentId.
        PositionList = new ArrayList<>();
        PositionIdList = new ArrayList<>();
        //拼装URL
        PostRequest mRequest = OkGo.post("http://app.example:8080/monitor/company/position").tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("deptId", DepartmentId);
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                try {
                    //解析网络json数据用gson
                    PositionBean meet = gson.fromJson(s, PositionBean.class);
                    //循环相加所有的选项
                    for (int i = 0; meet.getData() != null && i < meet.getData().size(); i++) {

                        PositionList.add(meet.getData().get(i).getName());
                        PositionIdList.add(meet.getData().get(i).getId() + "");
                    }
                    if (PositionList.size() > 0) {
                        // Type 2 stores the position label in MyPosition and pwd4 and its id in
                        // PositionIdListId.
                        showPicker(RegisterActivity.this, PositionList, PositionIdList, 2);
                    } else {
                        Toast.makeText(RegisterActivity.this, "部门列表为空！", Toast.LENGTH_SHORT).show();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);

            }
        });
    }

    /**
     * 获取分公司
     */
    private void getBranches() {
        BranchList = new ArrayList<>();
        BranchIdList = new ArrayList<>();
        //拼装URL
        PostRequest mRequest = OkGo.post("http://app.example:8080/monitor/company/name").tag(this)
                .cacheMode(CacheMode.NO_CACHE);
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                try {
                    //解析网络json数据用gson
                    BranchOfficeBean meet = gson.fromJson(s, BranchOfficeBean.class);
                    // Only code 200 fills the lists; any other code ends silently with no picker
                    // and no toast.
                    if (meet.getCode() == 200) {
                        //循环相加所有的选项
                        for (int i = 0; i < meet.getData().size(); i++) {
                            BranchList.add(meet.getData().get(i).getName());
                            BranchIdList.add(meet.getData().get(i).getId() + "");
                        }
                        if (BranchList.size() > 0) {
                            // Type 3 stores the branch id and resets both dependent labels to
                            // their prompts.
                            showPicker(RegisterActivity.this, BranchList, BranchIdList, 3);
                        } else {
                            Toast.makeText(RegisterActivity.this, "部门列表为空！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);

            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void sendSmsCode() {
        //拼装URL
        PostRequest mRequest = OkGo.post("http://app.example:8080/monitor/sms/send").tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("phone", phones_num);
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                try {
                    //解析网络json数据用gson
                    MsgBean meet = gson.fromJson(s, MsgBean.class);
                    // On code 200 the server's own message is shown; any other code gets a fixed
                    // failure text.
                    if (meet.getCode() == 200) {
                        Toast.makeText(RegisterActivity.this, meet.getMsg() + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, "短信验证码发送失败，请检查网络是否正常!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);

            }
        });
    }

    /**
     * 注册接口
     */
    private void postByOkGo() {
        //拼装URL
        PostRequest mRequest = OkGo.post("http://app.example:8080/monitor/user/register").tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("username", PhoneName)
                .params("password", PwdNum)
                .params("pwdRepeat", Pwd2Num)
                .params("vcode", phones_num)
                .params("name", pwd5Num)
                .params("companyId", MyBranchIdList)
                .params("deptId", DepartmentId)
                .params("positionId", PositionIdListId);
        // The posted values are the trimmed texts captured in the register branch of widgetClick
        // plus the ids stored by showPicker; vcode carries phones_num, which that branch read from
        // the phone_num field.
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                try {
                    //解析网络json数据用gson
                    SendRegisterBean meet = gson.fromJson(s, SendRegisterBean.class);
                    // Appending "" turns the code into text, so every branch compares strings;
                    // only "200" closes the screen, "1003" and "1004" show the server message, and
                    // an unmatched code gets a fixed text.
                    if (TextUtils.equals("200", meet.getCode() + "")) {
                        Toast.makeText(RegisterActivity.this, meet.getMsg().toString() + "", Toast.LENGTH_SHORT).show();
                        finish();
                    }else if(TextUtils.equals("1001",meet.getCode()+"")){
                        Toast.makeText(RegisterActivity.this, "注册失败,请检查填写是否正确或手机号已经存在!", Toast.LENGTH_SHORT).show();

                    }else if(TextUtils.equals("1034",meet.getCode()+"")){
                        Toast.makeText(RegisterActivity.this, "非法用户,不是本公司员工禁止注册!", Toast.LENGTH_SHORT).show();

                    } else if(TextUtils.equals("1003",meet.getCode()+"")){
                        Toast.makeText(RegisterActivity.this, meet.getMsg().toString() + "", Toast.LENGTH_SHORT).show();

                    }
                    else if(TextUtils.equals("1004",meet.getCode()+"")){
                        Toast.makeText(RegisterActivity.this, meet.getMsg().toString() + "", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(RegisterActivity.this, "该用户尚未添加!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A response that does not parse is reported with the same text as a network
                    // failure.
                    Toast.makeText(RegisterActivity.this,"网络异常,请检查后，重新操作",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                // Transport failures also show the generic network message after the default
                // handling.
                Toast.makeText(RegisterActivity.this,"网络异常,请检查后，重新操作",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a single-column wheel over footlist; cateList must be index-aligned with it, and type
     * picks which label and id field the confirmed choice updates.
     */
    public void showPicker(final Activity mActivity, final List<String> footlist, final List<String> cateList, final int type) {
        Log.v("RegisterActivity", footlist.toString());
        // Skips the dialog when the first entry is null or the literal text "null", so a list
        // whose first name is missing opens nothing.
        if (footlist.size() > 0 && footlist.get(0) != null && !TextUtils.equals("null", footlist.get(0))) {
            SinglePicker<String> picker = new SinglePicker<>(mActivity, footlist);
            // The wheel loops, and index 0 is preselected, so confirming without scrolling picks
            // the first entry.
            picker.setCanLoop(true);
            picker.setLineVisible(true);
            picker.setTextSize(12);
            picker.setSelectedIndex(0);
            picker.setWheelModeEnable(false);
            picker.setWeightEnable(true);
            picker.setItemWidth(width);
            picker.setWeightWidth(1);
            // For a 1920-pixel-high screen this gives a 640-pixel picker.
            picker.setHeight(height / 3);
            picker.setSelectedTextColor(Color.BLACK);
            picker.setUnSelectedTextColor(getResources().getColor(R.color.home_activity));
            picker.setOnSingleWheelListener(new OnSingleWheelListener() {
                @Override
                public void onWheeled(int index, String item) {

                }
            });
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, String item) {
                    // The picked index works in both lists because each loader added a name and
                    // its id in the same iteration.
                    if (type == 1) {
                        pwd3.setText(footlist.get(index));
                        DepartmentId = cateList.get(index);//部门ID
                    } else if (type == 2) {
                        MyPosition = footlist.get(index);
                        pwd4.setText(footlist.get(index));
                        PositionIdListId = cateList.get(index);//职位ID
                    } else if (type == 3) {//公司ID
                        pwd7.setText(footlist.get(index));
                        MyBranchIdList = cateList.get(index);
                        // Resetting to the prompts makes the position tap and the register check
                        // fail until a department and position are picked again for the new
                        // branch.
                        pwd3.setText("请选择部门");
                        pwd4.setText("请选择职位");
                    } else if (type == 4) {
                        // Type 4 shows the picked item joined to the earlier position, for example
                        // "A-B" after position "B" and item "A", and keeps its id in
                        // TypeWorkListId.
                        pwd4.setText(footlist.get(index) + "-" + MyPosition);
                        TypeWorkListId = cateList.get(index);
                    }
                }
            });
            // Both listeners that act on a pick are attached before show; the dismiss listener set
            // afterwards does nothing.
            picker.show();
            picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
        }
    }

    /**
     * Drives the code button: it stays unclickable and shows the remaining seconds while counting,
     * then gets its text and clickability back when the countdown ends.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            msgs.setClickable(false);
            // Integer division drops the fraction, so 15 400 ms left is shown as "15s后获取".
            msgs.setText(millisUntilFinished / 1000 + "s后获取");
        }

        @Override
        public void onFinish() {
            // Restoring clickability here is the only thing that makes the button usable again
            // after a start.
            msgs.setText("重新获取验证码");
            msgs.setClickable(true);

        }
    }
}
