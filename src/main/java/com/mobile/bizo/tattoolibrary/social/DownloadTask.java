/*
 * Runs one pass of the background sync job in a fixed order: upload, like and delete pending photo
 * actions; optionally download changed categories and photos; report photos; finish the job;
 * schedule the next run. Each step's errors are logged and swallowed, so a failing step never
 * stops the ones after it. The ConfigDataManager download-in-progress flag keeps two downloads
 * from overlapping, and it is cleared in a finally block.
 */
package com.mobile.bizo.tattoolibrary.social;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.content.ContentHelper;

import java.util.List;

final class DownloadTask implements Runnable
{
	private UsersContentDownloadingService service;
	private ContentHelper contentHelper;
    private ConfigDataManager configManager;
    private com.firebase.jobdispatcher.JobParameters job;

    DownloadTask(UsersContentDownloadingService service, ContentHelper contentHelper, ConfigDataManager configManager, com.firebase.jobdispatcher.JobParameters job)
    {
        this.service = service;
        this.contentHelper = contentHelper;
        this.configManager = configManager;
        this.job = job;
    }

	public final void run()
    {
        // This ends true only when the whole fetch-and-save block completes. Its value tells
        // scheduleNextDownload whether this run refreshed local content.
        boolean localContentUpdated = true;

        int uploadedPhotos;
        try
        {
            uploadedPhotos = service.uploadPhotos();
        }
        catch(Throwable t)
        {
            Log.e("UsersContentDownloadingService", "Error while uploading photos", t);
            // A failed upload counts as zero uploads, so on its own it cannot force a download.
            uploadedPhotos = 0;
        }
        try
        {
            service.likePhotos();
        }
        catch(Throwable t)
        {
            Log.e("UsersContentDownloadingService", "Error while liking photos", t);
        }
        try
        {
            service.deletePhotos();
        }
        catch(Throwable t)
        {
            Log.e("UsersContentDownloadingService", "Error while deleting photos", t);
        }

        // Example: 2 uploaded photos force a refresh even when no download is due. With 0 uploads
        // and none due, or with the flag already set, the download is skipped and
        // localContentUpdated becomes false.
        if((uploadedPhotos > 0 || contentHelper.isDownloadDue(service)) && !configManager.isDownloadInProgress())
        {
            configManager.setDownloadInProgress(true);

            try
            {
                // The time is captured before the fetches but stored only after both saves
                // succeed. If anything throws, the previous mark stays in the store.
                String localContentUpdateTime = service.getCurrentDatetime();

                String remoteContentUpdateTime = service.getStore().getLastUpdate();

                // Both fetches receive the previously stored mark, not the time captured just
                // above.
                List updatedCategories = service.fetchCategories(remoteContentUpdateTime);
                service.getStore().saveCategories(updatedCategories);

                List updatedPhotos = service.fetchPhotos(remoteContentUpdateTime);
                service.getStore().savePhotos(updatedPhotos);

                // Written last, so a failure in any fetch or save leaves the stored mark untouched
                // for the next run.
                service.getStore().setLastUpdate(localContentUpdateTime);

                Log.i("UsersContentDownloadingService", "Updated photos count: " + updatedPhotos.size() + ", updated categories count: " + updatedCategories.size());
            }
            catch(Throwable t)
            {
                Log.e("UsersContentDownloadingService", "Error while updating photos/categories", t);
                localContentUpdated = false;
            }
            finally
            {
                // This is cleared in finally, so a thrown error cannot leave the flag set and
                // block every later download.
                configManager.setDownloadInProgress(false);
            }
        }
        else
        {
            localContentUpdated = false;
        }

        try
        {
            service.reportPhotos();
        }
        catch(Throwable t)
        {
            Log.e("UsersContentDownloadingService", "Error while reporting photos", t);
        }

        // Passing false to jobFinished means the dispatcher is not asked to reschedule. The next
        // run is instead planned by scheduleNextDownload below.
        service.jobFinished(this.job, false);

        contentHelper.scheduleNextDownload(service.getApplicationContext(), localContentUpdated);
    }
}
