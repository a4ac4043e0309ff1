/*
 * Joins two MP4 files with mp4parser into a new timestamped file in the app's video folder. The
 * result goes to a listener given at construction: the output path on success, or an empty string
 * after an I/O failure. appendTwoVideos loads both movies and sorts their tracks into audio and
 * video lists. After each movie it trims trailing samples so the running audio and video totals
 * stay close, then concatenates each list into one track and writes the built container. A static
 * helper separately reports whether a file holds any sound track.
 */
package com.lanvevo.videoedit.utilities;

import android.content.Context;

import com.lanvevo.videoedit.Utility.UiUtility;
import com.googlecode.mp4parser.BasicContainer;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;

public class VideoMergerCustom {
    /**
     * Receives the merge result; it may be null, in which case the result is simply not delivered.
     */
    public VideoMergingListerner videoMergingListerner;

    public VideoMergerCustom(VideoMergingListerner videoMergingListerner) {
        this.videoMergingListerner = videoMergingListerner;
    }

    /**
     * Runs synchronously on the caller's thread and notifies the listener once at the end; movie
     * order is video1 then video2 in the output.
     */
    public void appendTwoVideos(Context context, String video1,String video2){

        boolean success = true;

        String folderPath = UiUtility.INSTANCE.getAppFilesDirectoryPath(context);
        String filePath = folderPath+"/video";

        File videoFolder = new File(filePath);
        if(videoFolder.exists() == false){
            videoFolder.mkdir();
        }

        // The millisecond timestamp in the name keeps successive merges from overwriting each
        // other.
        File outputFile = new File(videoFolder.getAbsolutePath()+"/merger_"+System.currentTimeMillis()+".mp4");
        // Stays empty if creating the file throws; this is the value reported on success.
        String outputFilePath = "";
        try{
            outputFile.createNewFile();
            outputFilePath = outputFile.getAbsolutePath();
        }catch (Exception ffe){

        }

        try {

            Movie[] inMovies = new Movie[] {MovieCreator.build(video1),MovieCreator.build(video2)};
            LinkedList<Track> videoTracks = new LinkedList<Track>();
            LinkedList<Track> audioTracks = new LinkedList<Track>();
            Movie result = new Movie();

            // One-element arrays let the conditional expression in the trim loop pick which total
            // to decrement by reference.
            double[] soundDuration = {0};
            double[] videoDuration = {0};

            for (Movie m : inMovies) {
                for (Track t : m.getTracks()) {

                    // MP4 handler types: "soun" marks audio and "vide" marks video; tracks with
                    // any other handler are left out of the output.
                    if (t.getHandler().equals("soun")) {
                        for (long delta : t.getSampleDurations()) {
                            soundDuration[0] += (double) delta / t.getTrackMetaData().getTimescale();
                        }
                        audioTracks.add(t);
                    } else if (t.getHandler().equals("vide")) {
                        for (long delta : t.getSampleDurations()) {
                            videoDuration[0] += (double) delta / t.getTrackMetaData().getTimescale();
                        }
                        videoTracks.add(t);
                    }
                }

                // The totals are cumulative over the movies seen so far, so the second movie's
                // check also absorbs any leftover gap from the first.
                double diff = soundDuration[0] - videoDuration[0];
                if (diff == 0) {
                    continue;
                }
                LinkedList<Track> tracks;
                if (diff < 0) {
                    //sound is shorter
                    tracks = videoTracks;
                    diff *= -1;
                } else {
                    //video is shorter
                    tracks = audioTracks;
                }

                // Only the most recently added track of the longer kind is trimmed, and only from
                // its end.
                Track last = tracks.getLast();
                long[] sampleDurations = last.getSampleDurations();
                int i = sampleDurations.length - 1;
                long removeSamples = 0;
                // Whole samples are dropped from the end while each fits in the remaining gap.
                // With timescale 1000, a gap of 0.05 s and trailing 20-unit samples, two are
                // removed (0.04 s), and the loop stops because 0.02 exceeds the remaining 0.01.
                while (i > -1) {
                    if ((double) sampleDurations[i] / last.getTrackMetaData().getTimescale() > diff) {
                        break;
                    }

                    // we can get rid of the entire sample.
                    diff -= (double) sampleDurations[i] / last.getTrackMetaData().getTimescale();
                    (tracks == videoTracks ? videoDuration : soundDuration)[0] -= (double) sampleDurations[i] / last.getTrackMetaData().getTimescale();
                    removeSamples += 1;
                    i--;
                }

                if (removeSamples == 0) {
                    continue;
                }

                // Keeps samples from index 0 up to the count minus the removed ones.
                Track cropped = new CroppedTrack(last, 0, last.getSamples().size() - removeSamples);
                // Replacing the last element in place keeps the tracks in movie order for
                // concatenation.
                tracks.removeLast();
                tracks.addLast(cropped);
            }

            // AppendTrack plays the listed tracks back to back; a media kind with no tracks is
            // omitted from the result.
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            // The cast exposes writeContainer, which streams the built MP4 into a channel.
            BasicContainer out = (BasicContainer) new DefaultMp4Builder().build(result);


            FileChannel fc = new RandomAccessFile(outputFile.getAbsolutePath(), "rw").getChannel();
            // The finally block closes the channel even if writing fails.
            try {
                out.writeContainer(fc);
            } finally {
                fc.close();
            }

        } catch (FileNotFoundException e) {
            // Removes the partly written or empty output before reporting failure.
            outputFile.delete();
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            outputFile.delete();
            e.printStackTrace();
            success = false;
        }
        if(videoMergingListerner!=null){
            videoMergingListerner.onVideoMergingFinish(success ? outputFilePath:"");
        }
    }

    /**
     * Compares duration1 with duration and picks videoTracks when duration1 is smaller, otherwise
     * audioTracks. It then trims whole trailing samples from that list's last track while each
     * fits within the gap, as appendTwoVideos does inline.
     */
    private void adjustDurations(LinkedList<Track> videoTracks, LinkedList<Track> audioTracks, double[] duration, double[] duration1) {
        double len = duration1[0] - duration[0];
        if (len == 0){
            return;
        }
        LinkedList<Track> tracks;
        if (len < 0) {
            len *= -1;
            tracks = videoTracks;
        } else {
            tracks = audioTracks;
        }

        Track last = tracks.getLast();
        long[] sampleDurations = last.getSampleDurations();
        int i = sampleDurations.length - 1;
        long removedSamples = 0;
        while (i > -1) {
            if ((double) sampleDurations[i] / last.getTrackMetaData().getTimescale() > len) {
                break;
            }
            //it is safe to remove that sample
            len -= (double) sampleDurations[i] / last.getTrackMetaData().getTimescale();
            duration1[0] -= (double) sampleDurations[i] / last.getTrackMetaData().getTimescale();
            removedSamples += 1;
            i--;
        }

        // With nothing removable, the list is left untouched.
        if (removedSamples == 0) {
            return;
        }

        Track cropped = new CroppedTrack(last, 0, last.getSamples().size() - removedSamples);
        tracks.removeLast();
        tracks.addLast(cropped);
    }

    /**
     * Returns true when the file has at least one "soun" track, and false when it has none or when
     * reading it throws an I/O error.
     */
    public static boolean isSoundTrackAvailable(String video) {
        DataSource dataSource = null;
        try {

            dataSource = new FileDataSourceImpl(video);
            Movie[] inMovies = new Movie[] {MovieCreator.build(dataSource)};
            LinkedList<Track> videoTracks = new LinkedList<Track>();
            LinkedList<Track> audioTracks = new LinkedList<Track>();


            for (Movie m : inMovies) {
                for (Track t : m.getTracks()) {

                    if (t.getHandler().equals("soun")) {

                        audioTracks.add(t);
                    }
                }

            }

            if (audioTracks.size() > 0) {
               return true;
            }


        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {
            if (dataSource != null) {
                try {
                    dataSource.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
    /**
     * Callback for a merge result: an output path on success, or an empty string after a failure.
     */
    public interface VideoMergingListerner{
        public void onVideoMergingFinish(String outputPath);
    }
}
