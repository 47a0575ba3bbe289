/*
 * Contract for reading one search hit's four preview fields, any of which may fail with
 * ExtractionException.
 */
package com.norvetro.savefrom.engine.stream_info;

import com.norvetro.savefrom.engine.exceptions.ExtractionException;

public interface StreamPreviewInfoExtractor {
    String getWebPageUrl() throws ExtractionException;

    String getTitle() throws ExtractionException;

    String getUploader() throws ExtractionException;

    String getDuration() throws ExtractionException;
}
