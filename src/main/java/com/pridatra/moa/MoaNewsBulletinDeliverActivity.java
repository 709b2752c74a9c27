/*
 * Builds a screen for writing a news bulletin with a title, a body and one optional picture, or
 * for editing one when the starting Intent carries a "newsinfo" extra. onCreate assembles the
 * layouts and reads that extra, and init wires the views and prefills the text fields in edit
 * mode. The picture comes from a dialog that starts the camera or the gallery; onActivityResult
 * compresses the result, shows it and keeps its saved path in mImageFile1. Submitting checks the
 * fields, fills both request objects and runs either the add task or the update task, chosen by
 * whether info is null. Each task shows a wait dialog, and on status "20000" it sets RESULT_OK and
 * closes the screen.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.model.AddNewsBulletinResult;
import com.pridatra.moa.model.NewsBulletinInfo;
import com.pridatra.moa.model.NewsBulletinReqData;
import com.pridatra.moa.model.NewsBulletinResult;
import com.pridatra.moa.model.UpdataNewsBulletinReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.io.File;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 发公告
 *
 */
public class MoaNewsBulletinDeliverActivity extends Activity {

    /**
     * Log tag, used when the camera result path is logged.
     */
    String TAG = "MoaNewsBulletinDeliverActivity";
    private View mainView;
    private View adTopbarView;
    private View adContentView;

    /**
     * Path of the compressed copy of the chosen picture. It is null until onActivityResult stores
     * one, and a non-null value is what sets have_img to "1" on submit.
     */
    private String mImageFile1 = null;

    /**
     * File Uri given to the camera app as EXTRA_OUTPUT. It is read back for request 100060, and a
     * null value there falls back to MoaUtil.getLastImage.
     */
    private Uri cameraImageUri;
    /**
     * Fixed name under MoaUtil.SD_HOME_DIR, so every capture targets the same file path.
     */
    private String cameraFilename = ".myphoto.jpg";

    /**
     * Picture slot that receives the next picked image. image1Click sets 0, and only slot 0
     * updates deliverImage1 and mImageFile1.
     */
    private int currentControlImage = 0;

    private ImageView deliverImage1;
    private EditText title;
    private EditText content;


    /**
     * Bulletin type, read from KEY_EXTRA_UPDATE_TYPE at submit time and copied into tname on both
     * requests.
     */
    private String newsbulletintypt = "";

    /**
     * Bulletin being edited. Null means a new bulletin is added; non-null makes submit send an
     * update carrying its news id.
     */
    private NewsBulletinInfo info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉activity默认的title
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The no-title feature is requested before setContentView, which Android requires. The top
        // bar and content layouts are then placed into the main layout's tagged frames, and the
        // bottom bar is hidden.
        mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
        adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
        adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_add_newsbulletin_content_layout");
        FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);
        FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
        contentView.addView(adContentView);
        FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
        gnbView.setVisibility(View.GONE);

        this.setContentView(mainView);
        // This is read before init because init prefills the title and content from it.
        info = (NewsBulletinInfo) getIntent().getSerializableExtra("newsinfo");
        init();
    }

    private void init() {
        //设置标题
        TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
        titleView.setText(this.getString(R.string.moa_system_setting_newsbulletin_edit));

        ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        topRightImg.setImageResource(R.drawable.chat_top_right_deliver_unpress);
        topRightImg.setVisibility(View.GONE);

        // This is looked up through the activity, not adTopbarView, and it resolves because the
        // top bar is already inside mainView, which is the content view.
        TextView topRightTv = (TextView) findViewById(R.id.top_right_tv);
        topRightTv.setText("提交");
        topRightTv.setVisibility(View.VISIBLE);
        topRightTv.setOnClickListener(sendClick);
        // 左上角返回按钮
        ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(backListener);


        //顶部“+”按钮
        final Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        topRightBtn.setVisibility(View.GONE);
        //图片
        deliverImage1 = (ImageView) adContentView.findViewWithTag("moa_newsbulletin_content_image_1");
        //编辑
        title = (EditText) adContentView.findViewWithTag("moa_news_title_edit");
        content = (EditText) adContentView.findViewWithTag("moa_news_content_edit");
        //设置图片监听
        deliverImage1.setOnClickListener(image1Click);
        // Edit mode fills in only the text. No picture is loaded, so mImageFile1 stays null unless
        // the user picks a new one.
        if (info != null) {
            title.setText(info.getNews_subject());
            Log.d("listview里面的内容", info.getNews_content());
            content.setText(info.getNews_content());

        }
    }

    private OnClickListener backListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            MoaNewsBulletinDeliverActivity.this.finish();
        }
    };

    private OnClickListener image1Click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            currentControlImage = 0;
            getImage();
        }
    };

    /**
     * Submit handler. It checks the content first, then the title, and shows a hint toast for the
     * first one that is empty. Whitespace-only text passes, because the check compares with ""
     * exactly.
     */
    private OnClickListener sendClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //内容
            String contentStr = content.getText().toString();
            Log.d("内容=====", contentStr);
            if (content.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), R.string.moa_presentation_hint_content, Toast.LENGTH_SHORT).show();
            } else {
                //标题
                String titleStr = title.getText().toString();
                if (title.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.moa_presentation_hint_title, Toast.LENGTH_SHORT).show();
                } else {
                    //取图片路径(如果有图片)
                    String filename = zipAllFiles();
                    NewsBulletinReqData reqData = new NewsBulletinReqData();
                    // Both requests are filled, although only one is sent. have_img is set only
                    // when a picture exists and is left unset otherwise.
                    UpdataNewsBulletinReqData uReqData = new UpdataNewsBulletinReqData();
                    if (mImageFile1 != null) {

                        reqData.setHave_img("1");
                        uReqData.setHave_img("1");
                    }
                    String uid = ResourceUtil.getMyUid(MoaUtil.getContext());
                    reqData.setCustomer_id(uid);
                    reqData.setTitle(titleStr);
                    reqData.setContent(contentStr);
                    // push_file is set only for a non-empty path, so a text-only bulletin sends no
                    // file field.
                    if (filename != null && !filename.equals("")) {
                        reqData.setPush_file(filename);
                    }
                    try {
                        Intent intent = getIntent();
                        // If the extra is missing, getStringExtra gives null and tname is null on
                        // both requests.
                        newsbulletintypt = intent.getStringExtra("KEY_EXTRA_UPDATE_TYPE");
                        reqData.setTname(newsbulletintypt);
                        uReqData.setTname(newsbulletintypt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Null info means a new bulletin; otherwise the update request is finished
                    // below and sent instead.
                    if (info == null) {
                        newsBulletinDeliverTask task = new newsBulletinDeliverTask();
                        task.execute(reqData);
                    } else {
                        uReqData.setCustomer_id(uid);
                        uReqData.setTitle(titleStr);
                        uReqData.setContent(contentStr);
                        // The existing bulletin's id is what ties the update to the record being
                        // edited.
                        uReqData.setNid(info.getNews_id());
                        if (filename != null && !filename.equals("")) {
                            uReqData.setPush_file(filename);
                        }
                        updateNewsTask uTask = new updateNewsTask();
                        uTask.execute(uReqData);

                    }
                }
            }
        }


    };

    /**
     * @return 已选图片的路径，没有图片时返回 null
     */
    public String zipAllFiles() {
        String filename = null;
        File photoFile = null;
        if (mImageFile1 != null) {
            photoFile = new File(mImageFile1);
            filename = photoFile.toString();
        }
        return filename;
    }

    /**
     * 获取图片，到底是通过拍照还是图库获取
     */
    private void getImage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = ResourceUtil.getLayout(this.getApplicationContext(), "social_photo_select");
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Button cameraView = (Button) view.findViewWithTag("social.my.profile.img.setting.camera");
        cameraView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, cameraFilename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Intent intent = new Intent();
                // The Uri is stored in the field before launching so that onActivityResult can
                // read the captured file from the same path.
                cameraImageUri = Uri.fromFile(new File(MoaUtil.SD_HOME_DIR, cameraFilename));
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, 100060);
                v.setEnabled(true);
                dialog.dismiss();
            }
        });

        Button galleryView = (Button) view.findViewWithTag("social.my.profile.img.setting.gallery");
        galleryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                Intent photoAlbumIntent = new Intent(Intent.ACTION_PICK);
                photoAlbumIntent.setType("image/*");
                photoAlbumIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(photoAlbumIntent, 100059);
                v.setEnabled(true);
                dialog.dismiss();
            }
        });

        Button cancelView = (Button) view.findViewWithTag("social.my.profile.img.setting.cancel");
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bmp = null;
        String imagePath = null;
        switch (requestCode) {
            case 100059:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri selectedImageUrl = data.getData();
                        //查询所选图片的文件路径
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Resolves the gallery content Uri to a file path through the DATA column.
                        // If the cursor has no row, getString throws and the catch below shows the
                        // toast.
                        Cursor cursor = managedQuery(selectedImageUrl, filePathColumn, null, null, null);
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        imagePath = cursor.getString(columnIndex);
                        bmp = MoaUtil.compressImage(imagePath, 384000);
                        if (bmp != null) {
                            // The gallery branch passes the source path to saveBmp, while the
                            // camera branch uses the one-argument form.
                            String filename = MoaUtil.saveBmp(bmp, imagePath);
                            if (currentControlImage == 0) {
                                deliverImage1.setImageBitmap(bmp);
                                mImageFile1 = filename;
                            } else if (currentControlImage == 1) {

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 100060:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if (cameraImageUri == null) {
                            imagePath = MoaUtil.getLastImage(this); // 没有拍照 Uri 时取最近一张图片
                        } else {
                            imagePath = cameraImageUri.getPath();
                        }
                        Log.d(TAG, "cameraImageUri:" + imagePath);
                        bmp = MoaUtil.compressImage(imagePath, 384000);
                        if (bmp != null) {
                            String filename = MoaUtil.saveBmp(bmp);
                            if (currentControlImage == 0) {
                                deliverImage1.setImageBitmap(bmp);
                                mImageFile1 = filename;
                            } else if (currentControlImage == 1) {

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends a new bulletin. It shows the wait dialog before starting, calls addNewsBulletin off
     * the UI thread and returns null on any exception.
     */
    class newsBulletinDeliverTask extends AsyncTask<Object, Void, AddNewsBulletinResult> {
        WaitDialog waiting = new WaitDialog();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waiting.show(MoaNewsBulletinDeliverActivity.this);
        }

        @Override
        protected AddNewsBulletinResult doInBackground(Object... params) {
            NewsBulletinReqData data = (NewsBulletinReqData) params[0];

            try {
                return MoaUtil.getConnection().addNewsBulletin(data);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(AddNewsBulletinResult result) {
            super.onPostExecute(result);
            waiting.close();
            // "20000" is the success status, and it closes the screen with RESULT_OK. Any other
            // status shows the server's msg, and null, meaning the request failed, shows a network
            // error.
            if (result != null && result.getStatus().equals("20000")) {
                Toast.makeText(getApplicationContext(), R.string.moa_community_deliver_blog_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else if (result != null) {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the edit request. Exceptions are printed and yield null, which is shown as a network
     * error.
     */
    private class updateNewsTask extends AsyncTask<Object, Void, NewsBulletinResult> {
        WaitDialog waiting = new WaitDialog();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waiting.show(MoaNewsBulletinDeliverActivity.this);
        }

        @Override
        protected NewsBulletinResult doInBackground(Object... params) {
            NewsBulletinResult result = null;
            UpdataNewsBulletinReqData data = (UpdataNewsBulletinReqData) params[0];
            try {
                result = MoaUtil.getConnection().updateNewsBulletin(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(NewsBulletinResult result) {
            super.onPostExecute(result);
            waiting.close();
            // This uses the same status rule as the add task, with a fixed success toast.
            if (result != null && result.getStatus().equals("20000")) {
                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else if (result != null) {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
