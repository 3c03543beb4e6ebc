package com.cyrilix.haj._quran.entity;

import com.cyrilix.haj._quran.utils.CONST;

import java.util.ArrayList;

/**
 * A sura with its ayas, filled by DataBaseQuranHelper.setAyas. audioFilesState follows
 * CONST.FINAL's SURA_AUDIO_FILES_STATE values and starts at 1, not checked yet.
 */
public class Sura {
    private int id;
    private String name;
    private ArrayList<Aya> ayas;
    private byte audioFilesState = CONST.FINAL.SURA_AUDIO_FILES_STATE_NOT_INITIALIZED;

    public Sura(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Aya> getAyas() {
        return ayas;
    }

    public void setAyas(ArrayList<Aya> ayas) {
        this.ayas = ayas;
    }

    public byte getAudioFilesState() {
        return audioFilesState;
    }

    public void setAudioFilesState(byte audioFilesState) {
        this.audioFilesState = audioFilesState;
    }
}
