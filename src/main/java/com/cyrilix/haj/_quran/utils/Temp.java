/*
 * Static shared state: reader position (sura, page, hizb, juz) and the audio download queue, read
 * and written across screens.
 */
package com.cyrilix.haj._quran.utils;

import com.cyrilix.haj._quran.entity.Sura;
import com.cyrilix.haj._quran.service.AudioManager;

import java.util.ArrayList;
import java.util.List;

public class Temp {

    public static ArrayList<AudioManager> audioManagers;
    public static Sura sura;
    public static int page = 0;
    public static int hizb = 0;
    public static int juz = 0;
    public static List<AudioManager> downloadQueue;
    /**
     * Position inside downloadQueue; starts at the int default 0.
     */
    public static int downloadQueuePointer;
    public static List<Integer> downloadingPositions;

}
