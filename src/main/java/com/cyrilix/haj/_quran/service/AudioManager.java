/*
 * Tracks, for one row of a RecyclerView list, a single audio file of one reader: its six-digit
 * name, its download state and progress, and its play state. The download state starts from
 * whether the file is already on external storage. Later changes made through changeState also ask
 * the parent adapter to redraw row posId. Two file locations are derived from the reader's ename
 * and the padded name: a temporary file in the app cache directory, and the kept file under a
 * hidden folder on external storage.
 */
package com.cyrilix.haj._quran.service;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.cyrilix.haj.R;
import com.cyrilix.haj._quran.entity.Reader;
import com.cyrilix.haj._quran.utils.CONST;

import java.io.File;

public class AudioManager {
    private final String TAG = "Mos";
    private Context context;
    private Reader reader;
    private int posId;
    private RecyclerView.Adapter parentAdapter;

    private int downloadState;
    private int downloadProgress;
    private int playState;
    private String audioName;


    /**
     * Runs setupState after all fields are set, so building an item checks external storage and
     * may create the reader's folder there.
     */
    public AudioManager(Context context, int audioId, Reader reader, RecyclerView.Adapter parentAdapter, int posId) {
        this.context = context;
        this.reader = reader;

        // zero-pad the id to six digits
        String temp = audioId+"";
        // For example, audioId 12 becomes "000012"; an id that already has six or more digits is
        // left as it is.
        while(temp.length()<6){
            temp = "0"+temp;
        }
        this.audioName = temp;
        this.parentAdapter = parentAdapter;
        this.posId = posId;
        this.downloadProgress = 0;
        this.playState = CONST.MEDIA.PLAYING_STATE_NOT_PLAYING;
        setupState();
    }
    public void setParentAdapter(RecyclerView.Adapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }
    public int getDownloadState() {
        return downloadState;
    }
    public Reader getReader() {
        return reader;
    }
    public String getAudioName() {
        return audioName;
    }
    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }
    public int getDownloadProgress() {
        return downloadProgress;
    }
    public void setPlayState(int playState) {
        this.playState = playState;
    }
    public int getPlayState() {
        return playState;
    }
    private void setupState(){
        if(getSourceFile().exists()){
            setDownloadState(CONST.MEDIA.STATE_AUDIO_EXISTS);
        }else{
            setDownloadState(CONST.MEDIA.STATE_AUDIO_NOT_EXISTS);
        }
    }
    /**
     * Unlike changeState, this does not tell the adapter, because it is only used while the item
     * is being built.
     */
    private void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
    /**
     * The parent adapter must not be null here, because updateItemInParent calls it directly.
     */
    public void changeState(int state){
        this.downloadState = state;
        updateItemInParent();
    }
    /**
     * This is the same string as the cache file's name. For id 12 it is the reader's ename
     * followed by "_000012".
     */
    public String getTag() {
        return reader.getEname()+"_"+audioName;
    }
    public String getDownloadedFileName(){
        return getCacheFile().getName();
    }
    public File getDownloadedFileDir(){
        return getCacheFile().getParentFile();
    }
    /**
     * The download goes to this file first, and only a finished file is copied to getSourceFile.
     */
    public File getCacheFile(){
        return new File(context.getCacheDir(), reader.getEname()+"_"+audioName);
    }
    /**
     * Each call creates the reader's folder if it is missing, without checking the result of
     * mkdirs. The path is the external storage root, then "." plus the app_directory string, then
     * Quran, the reader's ename, and the padded name with ".agic".
     */
    public File getSourceFile(){
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath()+"/."+context.getResources().getString(R.string.app_directory)+"/Quran");
        File internal_dir = new File(dir, reader.getEname());
        if (!internal_dir.exists()) {
            internal_dir.mkdirs();
        }
        return new File(internal_dir, audioName+".agic");
    }
    public void updateItemInParent(){
        // posId is the row this item was built for, and notifyItemChanged rebinds only that row.
        parentAdapter.notifyItemChanged(posId);
    }

    @Override
    public String toString() {
        return "EulogyManager{" +
                "audioName=" + audioName +
                ", posId=" + posId +
                ", downloadState=" + downloadState +
                '}';
    }
}
