/*
 * Edits one ListItem entry (title, content and a picked image) and saves or deletes it through
 * NotebookStore. The entry and a StatusEditor listener arrive through companion fields that
 * actionStart sets. initData reads them to choose between new-entry and edit mode and to fill the
 * form. toPictureState keeps the image preview and its controls in step with imageUrl. Saving or
 * deleting changes the store, calls the listener with "add" and finishes; a new image comes back
 * from PhotoPickActivity through onActivityResult.
 */
package com.melriro.mnamsg.items

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cs.idphoto.app.R
import com.lannefen.ensgms.checkPermisssion
import com.lannefen.ensgms.loadGGNative
import com.lannefen.ensgms.loadInter
import com.lannefen.ensgms.permissionExternal
import com.app.mine.base.BaseActivity2
import com.common.utils.ClickUtils
import com.common.utils.SpUtils2
import com.common.utils.ToastUtils
import com.common.utils.UiUtils

class EditNotebookActivity : BaseActivity2() {

    override fun onPause() {
        super.onPause()
        SpUtils2.set("isFirst", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The caller's listener is let go once this editor is done with it.
        if (isFinishing) editDiaryInterface = null
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils2.set("is_note_na", true)
        loadGGNative(findViewById<FrameLayout>(R.id.dowavo_daytvb))

        UiUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.iatt_nhusgf))
        // Finishing here skips toAddNotebook, so nothing typed is written back into the shared
        // entry or the store.
        ClickUtils.doubleClick(findViewById(R.id.amvxq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        ClickUtils.doubleClick(findViewById(R.id.gkjkx), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@EditNotebookActivity.loadInter {
                    // The confirm dialog is built on the first delete tap and reused after that.
                    // Its listener is set again on every tap, so the closure from the latest tap
                    // is the one that runs.
                    if (deleteNotebookDialog == null) {
                        deleteNotebookDialog = ConfirmDeleteDialog(this@EditNotebookActivity, "是否删除照相")
                    }
                    deleteNotebookDialog!!.setOnDeleteListener(object : ConfirmDeleteDialog.OnClickListener {
                        override fun delete() {
                            // Deletion tells the listener with the same "add" code that saving
                            // uses, so the caller sees one signal for either change.
                            NotebookStore.deleteNotebookList(notebookBean!!)

                            editDiaryInterface?.edit("add")
                            finish()
                        }
                    })
                    deleteNotebookDialog!!.show()
                }

            }
        })
        ClickUtils.doubleClick(findViewById(R.id.eignsz_zdsjm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
              this@EditNotebookActivity.loadInter {
                  // The picker only starts inside the checkPermisssion callback. Its request code
                  // 9000 is the one onActivityResult matches.
                  checkPermisssion(permissionExternal, 2) {
                      startActivityForResult(Intent(
                          this@EditNotebookActivity,
                          PhotoPickActivity::class.java), 9000)
                  }
              }

            }
        })
        // Both watchers recompute the save control's enabled state after every edit, so it is
        // enabled only while both title and content have at least one character. The image is not
        // part of this check; it is tested when save is tapped.
        findViewById<EditText>(R.id.rstnydc).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.ybwyli).isEnabled =
                    isCanAddNotebook()
            }
        })
        findViewById<EditText>(R.id.ouul).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.ybwyli).isEnabled =
                    isCanAddNotebook()
            }
        })
        ClickUtils.doubleClick(findViewById(R.id.ybwyli), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Title, content and image are checked in that order. Only the first empty one
                // gets a toast before returning, and toAddNotebook runs only when all three are
                // present.
                if (TextUtils.isEmpty(
                        findViewById<EditText>(R.id.rstnydc).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请编辑照相标题")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.ouul).text.toString())) {
                    ToastUtils.showShort("请编辑照相内容")
                    return
                }
                if (imageUrl.isEmpty()) {
                    ToastUtils.showShort("请选择图片")
                    return
                }
                toAddNotebook()
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.kpijuyq_weievvx), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@EditNotebookActivity.loadInter {
                    // Clearing imageUrl sends toPictureState down its empty branch, which shows
                    // the pick control again. Save is then refused until a new image is picked.
                    imageUrl = ""
                    toPictureState()

                }
            }
        })
    }

    override fun initData() {
        val bean = notebookBean
        // An id of 0 marks a new entry; otherwise the existing one is edited
        if (bean != null && bean!!.id == 0) {
            findViewById<ImageView>(R.id.gkjkx).visibility =
                View.GONE
            // The new id comes from the stored counter, not from the list. With an empty store the
            // id is 1; otherwise, with a counter of 5, it is 6.
            diaryId = if (NotebookStore.notebookList.size == 0) 1 else SpUtils2.getInt("photo_studio_id") + 1
            time = bean!!.time
        } else {
            // An edited entry keeps its own id, so toAddNotebook writes that same id back. A
            // missing entry gives 0.
            diaryId = if (bean?.id == null) 0 else bean!!.id
            time = bean?.time
            title = bean?.title
            content = bean?.content
            findViewById<ImageView>(R.id.gkjkx).visibility =
                View.VISIBLE
            // Restoring the stored image lets toPictureState show it and lets the save check pass
            // without picking again.
            imageUrl = bean?.imageUri.toString()
            findViewById<EditText>(R.id.rstnydc).setText(title)
            findViewById<EditText>(R.id.ouul).setText(content)
            findViewById<EditText>(R.id.rstnydc).clearFocus()
            findViewById<EditText>(R.id.ouul).clearFocus()
        }
        // Called in both branches so the preview and its controls match imageUrl as soon as the
        // screen opens.
        toPictureState()

    }

    /**
     * Title and content are only filled in edit mode, to seed the EditTexts. toAddNotebook reads
     * the EditTexts, not these fields.
     */
    private var title: String? = ""
    private var content: String? = ""
    /**
     * The time is copied from the entry in both modes and written back unchanged when saving.
     */
    private var time: IntArray? = null
    private var diaryId = 0
    /**
     * An empty string means no image is chosen; both the save check and toPictureState test for
     * exactly that.
     */
    var imageUrl: String = ""
    private var deleteNotebookDialog: ConfirmDeleteDialog? = null

    private fun isCanAddNotebook(): Boolean {
        // This uses the raw length, so text made only of spaces still counts as filled, the same
        // as the TextUtils.isEmpty checks at save time.
        return if (findViewById<EditText>(R.id.rstnydc).text.length > 0 && findViewById<EditText>(R.id.ouul).text.length > 0) {
            true
        } else false
    }

    private fun toAddNotebook() {
        // A new entry (id 0 on entry) writes its id back as the stored counter before the insert,
        // so the next new entry counts on from it; an edited entry leaves the counter alone.
        if (notebookBean?.id == 0) SpUtils2.set("photo_studio_id", diaryId)
        // These assignments change the caller's ListItem object itself before it is handed to
        // insertNotebook.
        notebookBean?.id = diaryId
        notebookBean?.time = time
        notebookBean?.title = findViewById<EditText>(R.id.rstnydc).text.toString()
        notebookBean?.content = findViewById<EditText>(R.id.ouul).text.toString()
        notebookBean?.imageUri = imageUrl
        notebookBean?.let { NotebookStore.insertNotebook(it) }
        editDiaryInterface?.edit("add")
        finish()
    }

    fun toPictureState() {
        // In the empty branch the drawable is dropped so no earlier image stays in the hidden
        // preview. The other branch shows the preview and its clear control, hides the pick
        // control and has Glide load imageUrl.
        if (imageUrl.isEmpty()) {
            findViewById<ImageView>(R.id.yzgbxl_deygsu).visibility =
                View.GONE
            findViewById<ImageView>(R.id.kpijuyq_weievvx).visibility =
                View.GONE
            findViewById<ImageView>(R.id.eignsz_zdsjm).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.yzgbxl_deygsu).setImageDrawable(null)
        } else {
            findViewById<ImageView>(R.id.yzgbxl_deygsu).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.kpijuyq_weievvx).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.eignsz_zdsjm).visibility =
                View.GONE
            Glide.with(this).load(imageUrl).into(findViewById<ImageView>(R.id.yzgbxl_deygsu))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 9001 for request 9000 with data replaces the image. A cancel or any
        // other code leaves the current imageUrl and preview as they are.
        if (requestCode == 9000 && resultCode == 9001 && data != null) {
            imageUrl = data.getStringExtra("imageUri").toString()
            toPictureState()
        }
    }

    override fun setLayoutId(): Int {
      return R.layout.qdyai_ykoire
    }


    /**
     * The entry and callback travel through these static fields rather than the Intent, so
     * actionStart must set them before the activity starts, and the shared ListItem is changed in
     * place when saved. The listener is cleared when the editor finishes.
     */
    companion object {
        var notebookBean: ListItem? = null
        var editDiaryInterface: StatusEditor? = null

        fun actionStart(
            activity: Activity,
            notebookBean: ListItem,
            editDiaryInterface: StatusEditor? = null,
        ) {
            Companion.notebookBean = notebookBean
            Companion.editDiaryInterface = editDiaryInterface
            activity.startActivity(Intent(activity, EditNotebookActivity::class.java))
        }
    }
}
