/*
 * Collects barcodes from a device scanner service and lists them with a running count. A scan is
 * triggered by broadcasting a button-down intent and then a button-up intent. This happens while
 * the on-screen scan button is held, or every 200 ms from a Runnable that reposts itself when the
 * second radio button is chosen. Results come back as broadcasts to Receiver, which feeds
 * getScanMess, the shared list and MyAdapter. The receiver and the repeat timer follow onStart and
 * onStop, while a separate set of helpers appends text lines to files on external storage after
 * checking free space.
 */
package com.evvitor.aibaopos.pda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitor.aibaopos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PdaScanActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private EditText editbarcode;
    ListView list_scan;
    /**
     * Backing data for MyAdapter; getScanMess appends to it and Clear empties it, each time
     * together with number.
     */
    List<ScanModel> list = new ArrayList<>();
    MyAdapter myAdapter = null;
    Button btnScan,btnDele;
    TextView  tvNumber;
    /**
     * Delay in milliseconds between automatic scan triggers, and also before the first one.
     */
    private final int Time = 200;
    RadioButton rdbtnsan_one,rdbtnsan_two;
    /**
     * Bound to the looper of the thread that constructs the activity, so timer ticks run on that
     * thread alongside the views.
     */
    Handler handler = new Handler();
    /**
     * When the second option becomes checked, starts the repeating trigger in the same way onClick
     * does.
     */
    private RadioGroup.OnCheckedChangeListener rdgcc = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == rdbtnsan_two.getId()){
                sendTimerBroadcastReceiver(true,1);
            }
        }
    };
    /**定时连续触发扫描**/
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before firing, so one tick keeps the loop going until cancelHandlerBR
            // removes it; each tick sends a press immediately followed by a release.
            handler.postDelayed(runnable, Time);
            onTouchButton();
            onReleaseButton();
        }
    };
    /**
     * Actions sent to the scanner to act like pressing and releasing its trigger.
     */
    public static final String SCN_CUST_ACTION_START = "android.intent.action.SCANNER_BUTTON_DOWN";
    public static final String SCN_CUST_ACTION_CANCEL = "android.intent.action.SCANNER_BUTTON_UP";
    /**日志路径**/
    private static File SDPATH = Environment.getExternalStorageDirectory();
    /**
     * Directory for files written by writeLog, under the external storage root; it is resolved
     * once when the class loads.
     */
    private static String LOGFILENAME = SDPATH.getAbsolutePath() + "/TEXT文件/";
    /**
     * Mount state is also read once at class load, so writeLog does not notice storage mounted or
     * removed later.
     */
    private static boolean sdExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    /**
     * Scan count shown in tvNumber; getScanMess and Clear keep it equal to list.size().
     */
    private int number =0;
    boolean success =false;
    Receiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pda_scan);
        editbarcode = (EditText) findViewById(R.id.editbarcode);
        list_scan = (ListView) findViewById(R.id.list_scan);
        btnScan = (Button) findViewById(R.id.btnScan);
        btnDele = (Button) findViewById(R.id.btnDele);
        tvNumber = (TextView) findViewById(R.id.tvNumber);

        list_scan.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        myAdapter = new MyAdapter(this);
        list_scan.setAdapter(myAdapter);
        btnDele.setOnClickListener(this);
        rdbtnsan_one = (RadioButton) findViewById(R.id.rdbtnsan_one);
        rdbtnsan_two = (RadioButton) findViewById(R.id.rdbtnsan_two);
        rdbtnsan_two.setOnClickListener(this);
        rdbtnsan_one.setOnClickListener(this);
        // Starting in single-trigger mode means onStart does not start the timer when the screen
        // first appears.
        rdbtnsan_one.setChecked(true);
        btnScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press sends the start action and a release sends the cancel action, so the
                // scanner stays triggered while the button is held.
                if (event.getAction() == event.ACTION_DOWN){
                    onTouchButton();
                } else if (event.getAction() == event.ACTION_UP) {
                    onReleaseButton();
                }
                // Returning false leaves the touch to the button's own handling.
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        receiver = new Receiver();
        // Registered in onStart and unregistered in onStop, so scans only reach the list while the
        // screen is visible. Continuous scanning likewise stops in onStop and starts again here.
        IntentFilter filter = new IntentFilter("com.android.server.scannerservice.broadcast");
        registerReceiver(receiver,filter);
        if (rdbtnsan_two.isChecked()){
            sendTimerBroadcastReceiver(true,1);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // A new Receiver is created in each onStart, so each stop unregisters the instance
        // registered by the matching start.
        if (receiver!= null){
            unregisterReceiver(receiver);
        }
        cancelHandlerBR();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Single mode stops the repeating trigger; scanning then needs the button to be held.
            case R.id.rdbtnsan_one:
                cancelHandlerBR();
                break;
            case R.id.rdbtnsan_two:
                sendTimerBroadcastReceiver(true,1);
                break;
            // Cancels the repeating trigger as well as emptying the list and the count.
            case R.id.btnDele:
                cancelHandlerBR();
                Clear();
                break;

        }
    }
    private void onTouchButton(){
        sendBroadcast(new Intent(SCN_CUST_ACTION_START));
    }
    private void onReleaseButton() {
        sendBroadcast(new Intent(SCN_CUST_ACTION_CANCEL));
    }
    private void cancelHandlerBR() {
        handler.removeCallbacks(runnable);
    }
    /**
     * Only mCont is read; when true, a running timer is dropped and the first tick fires after
     * Time ms.
     */
    private void sendTimerBroadcastReceiver(boolean mCont, int mClick){
        if (mCont){
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable,Time);
        }

    }
    class MyAdapter extends BaseAdapter {
        private Context context;
        public MyAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder when one is given, and inflates a row only for a
         * new view; any exception is printed and the view is returned as it stands.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.scna_item, null);
                    holder = new ViewHolder();
                    holder.txtInfo = (TextView) convertView
                            .findViewById(R.id.tvcode);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                ScanModel infoObj = list.get(position);
                holder.txtInfo.setText(infoObj.getCode());

            }catch (Exception e){
                e.printStackTrace();
            }
            return convertView;
        }
        private class ViewHolder {
            TextView txtInfo;
        }
    }
    /**
     * Appends saveStr to <txtName>.txt in LOGFILENAME. Below 3 MB free, it instead writes a
     * low-space line to a file named with today's date. An empty txtName only shows a toast, and
     * nothing is written if storage was not mounted at class load.
     */
    private void writeLog(String saveStr,String txtName) {
        if(sdExist){
            try{
                if (getAvailableMemory() < 3){
                    if(!txtName.equals("")){
                        writeFile(LOGFILENAME + getDateToday() + ".txt", "SD卡空间不足");
                    }else{
                        Toast.makeText(this, "请输入文件名字保存", Toast.LENGTH_LONG).show();
                    }
                }else{
                    if(!txtName.equals("")){
                        writeFile(LOGFILENAME + txtName + ".txt" , saveStr);
                    }else{
                        Toast.makeText(this, "请输入文件名字保存", Toast.LENGTH_LONG).show();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                Log.v("Log","导出不正常");
            }
        }else{
            Log.v("LoggUtils","SD卡不存在");
        }
    }
    private static String getDateToday(){

        // Year-month-day pattern: a four-digit year, then two-digit month and day, joined by
        // hyphens.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
    private static long getAvailableMemory() {
        try{
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free space in megabytes: 1,000,000 blocks of 4096 bytes give 4,096,000,000 / 1024 /
            // 1024 = 3906 with integer division. On failure it returns 0, which writeLog treats as
            // low space.
            return availableBlocks * blockSize/1024/1024;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
    private void  writeFile(String fileName, String writestr) throws IOException {
        File file = new File(fileName);
        try {
            // Creates missing parent folders and the file first; for .../dir/a.txt the parent is
            // the text before the last slash, .../dir. Failures here are only printed, and the
            // append below then reports its own failure.
            if (!file.isFile()) {
                //上级目录路径
                String filePath1 = fileName;
                filePath1 = filePath1.substring(0, filePath1.lastIndexOf("/"));
                File fileParent = new File(filePath1);
                //创建文件夹
                fileParent.mkdirs();
                //创建文件
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fout = null;
        OutputStreamWriter writer = null;
        try {
            //因为这个构造第二个参数true表示以追加形式写文件
            fout = new FileOutputStream(file, true);
            writer = new OutputStreamWriter(fout, "UTF-8");
            // Appends one CRLF-terminated line per call. success becomes true only after a
            // successful flush and is never reset here.
            writer.write(writestr + "\r\n");
            writer.flush();
            success= true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "数据导出失败", Toast.LENGTH_LONG).show();
        } finally {
            try {
                if(writer != null){
                    writer.close();
                }
                if(fout != null){
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Refreshes through the adapter set on the list, which is myAdapter.
     */
    private void notifyDataSetChanged() {
        ((MyAdapter)list_scan.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Called by Receiver for each decoded barcode: wraps it in a ScanModel, appends it, refreshes
     * the list and shows the new count.
     */
    private void getScanMess(String path) {
        number = number + 1;
        ScanModel scanModel = new ScanModel();
        scanModel.setCode(path);
        list.add(scanModel);
        list_scan.setAdapter(myAdapter);
        notifyDataSetChanged();
        tvNumber.setText("扫描数：" + Integer.toString(number));
    }
    /**
     * Resets the count and the list together so the counter keeps matching the rows.
     */
    private void Clear() {
        number = 0;
        tvNumber.setText("扫描数：" + Integer.toString(number));
        list.clear();
        list_scan.clearAnimation();
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    public class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The decoded barcode arrives in the scannerdata extra; it is shown in the edit box
            // and then appended to the list.
            String data = intent.getExtras().getString("scannerdata");
            editbarcode.setText(data);
            getScanMess(data);
            Log.v("条码信息77777",data);
        }

    }
}
