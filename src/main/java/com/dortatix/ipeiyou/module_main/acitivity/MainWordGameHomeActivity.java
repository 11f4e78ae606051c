/*
 * Shows the three-level word game map for one book unit and takes the player through its levels.
 * onCreate reads the book and unit from the intent and calls py_unitwordgame. Its reply fills
 * gameid1 to gameid3 and nStep, the highest open level, and only then wires the three level
 * buttons. A button press, or an automatic follow-on after a pass, calls py_getunitwordgame_l1,
 * _l2 or _l3, which stores that level's questions in CommonUtil and starts the level screen with
 * request code 5300. onActivityResult then reads the pass, next-game and redo flags from
 * CommonUtil to unlock the next level, continue, retry, or close the map with RESULT_OK.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.UnitWordGameApiEntity;
import com.dortatix.ipeiyou.module_main.entity.UnitWordGameL1ApiEntity;
import com.dortatix.ipeiyou.module_main.entity.UnitWordGameL2ApiEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

public class MainWordGameHomeActivity extends BaseActivity {

    private TextView tv_game1;
    private TextView tv_game2;
    private TextView tv_game3;

    /**
     * Highest open level, 1 to 3, or 4 when no listed game is still open. It selects the map
     * background and which level buttons respond. It stays at 1 until the unit reply arrives, and
     * onActivityResult raises it by one when the level just passed was the highest open one.
     */
    private int nStep = 1;
    /**
     * Level the player last started (1 to 3), set by each button before the fetch. After a pass it
     * is raised by one, so values 2 to 4 name the following level, and 4 means level 3 was passed.
     */
    private int nStepCurrentTry = 1;

    private String bookid;
    private String unitid;
    private String booktitle;
    private String unittitle;


    /**
     * Game ids of the first three entries of the unit reply, or -1 when the reply lists fewer
     * entries. A value of -1 disables that level's button and, after a pass, ends the run at that
     * level.
     */
    private int gameid1;
    private int gameid2;
    private int gameid3;

    /**
     * Holds the last unit reply; the button handlers read the game ids and nStep rather than this
     * entity.
     */
    private UnitWordGameApiEntity unitWordGameApiEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When AppStatusManager reports -1, the method returns before any layout is set, so no
        // view field is assigned and no request is sent.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_wordgame_home);

        tv_game1 = findViewById(R.id.tv_game1);
        tv_game2 = findViewById(R.id.tv_game2);
        tv_game3 = findViewById(R.id.tv_game3);

        ImageView iv_back = findViewById(R.id.iv_back);
        // Leaving the map by the back icon reports RESULT_OK to the caller, the same result sent
        // when a run ends in onActivityResult.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        bookid = getIntent().getStringExtra("bookid");
        unitid = getIntent().getStringExtra("unitid");
        booktitle = getIntent().getStringExtra("booktitle");
        unittitle = getIntent().getStringExtra("unittitle");
        // Titles are saved in CommonUtil only when non-empty, so an empty extra leaves any
        // previously saved name in place.
        if (!booktitle.isEmpty()) {
            CommonUtil.setBookName(booktitle);
        }
        if (!unittitle.isEmpty()) {
            CommonUtil.setUnitName(unittitle);
        }

        // The user id and token come from CommonUserUtil. The level buttons have no listeners
        // until this request succeeds with result 0.
        py_unitwordgame(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, unitid);

    }

    /**
     * Loads the unit's game list. State and listeners are set only on result 0; any other result
     * shows a toast, and onError and onFailure add nothing beyond the listener's base handling, so
     * the buttons stay without listeners.
     */
    private void py_unitwordgame(final Context context, final String userid, final String token, final String bookid, final String unitid) {
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_unitwordgame")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("unitid", unitid)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, UnitWordGameApiEntity.class)
                .build()
                .post(new OnResultListener<UnitWordGameApiEntity>() {
                    @Override
                    public void onSuccess(UnitWordGameApiEntity apiResult) {
                        super.onSuccess(apiResult);
                        unitWordGameApiEntity = apiResult;
                        if (unitWordGameApiEntity.getResult() == 0) {
                            // This is the default when no entry has stat 1, which includes an
                            // empty list: every level counts as open.
                            nStep = 4;
                            gameid1 = -1;
                            gameid2 = -1;
                            gameid3 = -1;
                            // Entries past the third are ignored: entry 0 feeds gameid1, entry 1
                            // feeds gameid2 and entry 2 feeds gameid3.
                            for (int i = 0; i < unitWordGameApiEntity.getList().size(); i++) {
                                UnitWordGameApiEntity.ListBean listBean = unitWordGameApiEntity.getList().get(i);
                                if (i == 0) {
                                    gameid1 = listBean.getGameid();
                                } else if (i == 1) {
                                    gameid2 = listBean.getGameid();
                                } else if (i == 2) {
                                    gameid3 = listBean.getGameid();
                                }
                            }
                            // the first game not yet passed decides the current step
                            for (int i = 0; i < unitWordGameApiEntity.getList().size(); i++) {
                                UnitWordGameApiEntity.ListBean listBean = unitWordGameApiEntity.getList().get(i);
                                if (listBean.getStat() == 1) {
                                    // Example: stats 0, 1, 0 stop the loop at i = 1, so nStep is
                                    // 2. The level 1 and level 2 buttons respond, and the level 3
                                    // button does not.
                                    nStep = i + 1;
                                    break;
                                }
                            }

                            ConstraintLayout cl_game_step = findViewById(R.id.cl_game_step);
                            // Background images 1 to 4 follow nStep; onActivityResult repeats this
                            // mapping after nStep changes.
                            switch (nStep) {
                                case 1:
                                    cl_game_step.setBackground(getResources().getDrawable(R.mipmap.img_wordgame_1));
                                    break;
                                case 2:
                                    cl_game_step.setBackground(getResources().getDrawable(R.mipmap.img_wordgame_2));
                                    break;
                                case 3:
                                    cl_game_step.setBackground(getResources().getDrawable(R.mipmap.img_wordgame_3));
                                    break;
                                case 4:
                                    cl_game_step.setBackground(getResources().getDrawable(R.mipmap.img_wordgame_4));
                                    break;
                            }

                            // The three listeners differ only in the lowest nStep they accept:
                            // level 1 opens for nStep 1 to 4, level 2 from 2 and level 3 from 3.
                            // Each records its level in nStepCurrentTry before the fetch, which is
                            // how onActivityResult knows which level returned.
                            tv_game1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (gameid1 != -1) {
                                        switch (nStep) {
                                            case 1:
                                            case 2:
                                            case 3:
                                            case 4:
                                                nStepCurrentTry = 1;
                                                py_getunitwordgame_l1(context, userid, token, bookid, unitid, "" + gameid1);
                                                break;
                                        }
                                    }
                                }
                            });

                            tv_game2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (gameid2 != -1) {
                                        switch (nStep) {
                                            case 2:
                                            case 3:
                                            case 4:
                                                nStepCurrentTry = 2;
                                                py_getunitwordgame_l2(context, userid, token, bookid, unitid, "" + gameid2);
                                                break;
                                        }
                                    }
                                }
                            });

                            tv_game3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (gameid3 != -1) {
                                        switch (nStep) {
                                            case 3:
                                            case 4:
                                                nStepCurrentTry = 3;
                                                py_getunitwordgame_l3(context, userid, token, bookid, unitid, "" + gameid3);
                                                break;
                                        }
                                    }
                                }
                            });
                        } else {
                            // For a non-zero result code only a toast is shown; nStep stays 1 and
                            // no button listener is set.
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorInfo) {
                        super.onError(statusCode, errorInfo);
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                    }
                });
    }

    /**
     * Handles the return from a level screen started with request code 5300. resultCode is not
     * checked; the outcome comes from flags in CommonUtil. A pass is checked before a redo, and
     * each flag is cleared after use so the next return starts from false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5300) {
            if (CommonUtil.getGamePass()) {
                CommonUtil.setGamePass(false);
                nStepCurrentTry++;

                // Only passing the highest open level unlocks a new one. Example: with nStep 1,
                // passing level 1 makes nStepCurrentTry 2, which exceeds 1, so nStep becomes 2.
                // Replaying level 1 with nStep 3 also gives nStepCurrentTry 2 but leaves nStep at
                // 3.
                if (nStep < nStepCurrentTry) {
                    nStep++;
                }

                // The try counter reaches 4 only after level 3 is passed; then, or when the unit
                // lists no game for the next level, the screen closes with RESULT_OK.
                if (nStepCurrentTry==4 || (nStepCurrentTry==2 ? gameid2 : gameid3) == -1) {
                    Toast.makeText(this, "闯关结束", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The run continues, so the background is refreshed for the nStep that may
                    // have just been raised.
                    switch (nStep) {
                        case 1:
                            findViewById(R.id.cl_game_step).setBackground(getResources().getDrawable(R.mipmap.img_wordgame_1));
                            break;
                        case 2:
                            findViewById(R.id.cl_game_step).setBackground(getResources().getDrawable(R.mipmap.img_wordgame_2));
                            break;
                        case 3:
                            findViewById(R.id.cl_game_step).setBackground(getResources().getDrawable(R.mipmap.img_wordgame_3));
                            break;
                        case 4:
                            findViewById(R.id.cl_game_step).setBackground(getResources().getDrawable(R.mipmap.img_wordgame_4));
                            break;
                    }

                    // With the next-game flag set, the following level is fetched and started at
                    // once. Its fetch method checks nStep again, and that check passes because
                    // nStep was raised above whenever the new level was not yet open.
                    if (CommonUtil.getNextGame()) {
                        switch (nStepCurrentTry) {
                            case 1:
                                py_getunitwordgame_l1(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, unitid, "" + gameid1);
                                break;
                            case 2:
                                py_getunitwordgame_l2(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, unitid, "" + gameid2);
                                break;
                            case 3:
                                py_getunitwordgame_l3(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, unitid, "" + gameid3);
                                break;
                            case 4:
                                findViewById(R.id.cl_game_step).setBackground(getResources().getDrawable(R.mipmap.img_wordgame_4));
                                break;
                        }
                    }
                }
            } else if (CommonUtil.getRedoGame()) {
                CommonUtil.setRedoGame(false);
                switch (nStepCurrentTry) {
                    case 1:
                        py_getunitwordgame_l1(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, unitid, "" + gameid1);
                        break;
                    case 2:
                        py_getunitwordgame_l2(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, unitid, "" + gameid2);
                        break;
                    case 3:
                        py_getunitwordgame_l3(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), bookid, unitid, "" + gameid3);
                        break;
                }
            }
        }
    }

    /**
     * Shows a progress dialog and requests level 1 of the given game. On result 0 it saves the
     * questions in CommonUtil, where the level-one screen reads them, and starts that screen with
     * request code 5300. The dialog is hidden on every outcome: success, error result, onError and
     * onFailure.
     */
    private void py_getunitwordgame_l1(final Context context, final String userid, final String token, final String bookid, final String unitid, final String gameid) {
        CommonUserUtil.showProgressDialog(context);

        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getunitwordgame")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("unitid", unitid)
                .params("gameid", gameid)
                .params("level", "1")
                .postJson()
                .bodyType(DataType.JSON_OBJECT, UnitWordGameL1ApiEntity.class)
                .build()
                .post(new OnResultListener<UnitWordGameL1ApiEntity>() {
                    @Override
                    public void onSuccess(UnitWordGameL1ApiEntity apiResult) {
                        super.onSuccess(apiResult);
                        if (apiResult.getResult() == 0) {
                            CommonUtil.setWordGameL1List(apiResult.getList());
                            // Every nStep from 1 to 4 launches the screen, so level 1 opens
                            // whenever nStep has a value in that range.
                            switch (nStep) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    Intent intent = new Intent(MainWordGameHomeActivity.this, MainWordGameOneVPActivity.class);
                                    intent.putExtra("bookid", bookid);
                                    intent.putExtra("unitid", unitid);
                                    intent.putExtra("gameid", gameid);
                                    intent.putExtra("level", "1");
                                    startActivityForResult(intent, 5300);
                                    break;
                            }
                        } else {
                            Toast.makeText(context, "获取内容失败", Toast.LENGTH_SHORT).show();
                        }
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onError(int statusCode, String errorInfo) {
                        super.onError(statusCode, errorInfo);
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }

    /**
     * Same flow as py_getunitwordgame_l1, with level 2 and the level-two screen. The screen opens
     * only when nStep is 2 to 4; otherwise the fetched list is stored but nothing opens.
     */
    private void py_getunitwordgame_l2(final Context context, final String userid, final String token, final String bookid, final String unitid, final String gameid) {
        CommonUserUtil.showProgressDialog(context);

        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getunitwordgame")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("unitid", unitid)
                .params("gameid", gameid)
                .params("level", "2")
                .postJson()
                .bodyType(DataType.JSON_OBJECT, UnitWordGameL2ApiEntity.class)
                .build()
                .post(new OnResultListener<UnitWordGameL2ApiEntity>() {
                    @Override
                    public void onSuccess(UnitWordGameL2ApiEntity apiResult) {
                        super.onSuccess(apiResult);
                        if (apiResult.getResult() == 0) {
                            CommonUtil.setWordGameL2List(apiResult.getList());
                            switch (nStep) {
                                case 2:
                                case 3:
                                case 4:
                                    Intent intent = new Intent(MainWordGameHomeActivity.this, MainWordGameTwoVPActivity.class);
                                    intent.putExtra("bookid", bookid);
                                    intent.putExtra("unitid", unitid);
                                    intent.putExtra("gameid", gameid);
                                    intent.putExtra("level", "2");
                                    startActivityForResult(intent, 5300);
                                    break;
                            }
                        } else {
                            Toast.makeText(context, "获取内容失败", Toast.LENGTH_SHORT).show();
                        }
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onError(int statusCode, String errorInfo) {
                        super.onError(statusCode, errorInfo);
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }

    /**
     * Same flow for level 3, but the reply is parsed as UnitWordGameL2ApiEntity and stored through
     * setWordGameL2List, replacing any level-2 list held there. The screen opens only when nStep
     * is 3 or 4.
     */
    private void py_getunitwordgame_l3(final Context context, final String userid, final String token, final String bookid, final String unitid, final String gameid) {
        CommonUserUtil.showProgressDialog(context);

        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getunitwordgame")
                .params("userid", userid)
                .params("token", token)
                .params("bookid", bookid)
                .params("unitid", unitid)
                .params("gameid", gameid)
                .params("level", "3")
                .postJson()
                .bodyType(DataType.JSON_OBJECT, UnitWordGameL2ApiEntity.class)
                .build()
                .post(new OnResultListener<UnitWordGameL2ApiEntity>() {
                    @Override
                    public void onSuccess(UnitWordGameL2ApiEntity apiResult) {
                        super.onSuccess(apiResult);
                        if (apiResult.getResult() == 0) {
                            CommonUtil.setWordGameL2List(apiResult.getList());
                            switch (nStep) {
                                case 3:
                                case 4:
                                    Intent intent = new Intent(MainWordGameHomeActivity.this, MainWordGameThreeVPActivity.class);
                                    intent.putExtra("bookid", bookid);
                                    intent.putExtra("unitid", unitid);
                                    intent.putExtra("gameid", gameid);
                                    intent.putExtra("level", "3");
                                    startActivityForResult(intent, 5300);
                                    break;
                            }
                        } else {
                            Toast.makeText(context, "获取内容失败", Toast.LENGTH_SHORT).show();
                        }
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onError(int statusCode, String errorInfo) {
                        super.onError(statusCode, errorInfo);
                        CommonUserUtil.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        CommonUserUtil.hideProgressDialog();
                    }
                });
    }

}
