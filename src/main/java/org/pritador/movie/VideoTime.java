/*
 * Exposes a video moment as both a calendar date and a timecode string.
 */
package org.pritador.movie;

import java.util.Date;

public interface VideoTime {

    public abstract Date getDate();
    public abstract String getTimecode();
}
