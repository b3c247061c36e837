/*
 * Runs an iterative bisection over a byte stream to find the position of a requested timestamp.
 * setTargetTimestamp builds a SearchState from the SeekTable bounds. The caller then calls
 * searchForTimestamp repeatedly; each call either narrows the floor and ceiling using
 * findTimestamp results or asks for a seek through PositionHolder. The state is kept between calls
 * and cleared when the search finishes, so a target must be set again before the next search.
 */
package app.media;

import app.checks.Preconditions;
import app.extractor.ExtractorInput;
import app.extractor.PositionHolder;
import app.extractor.ReadResult;
import app.extractor.SearchState;
import app.extractor.SeekTable;
import app.extractor.TimestampConverter;
import app.extractor.TimestampOutput;

import java.io.IOException;

public final class TimestampSearcher {

    /**
     * Null when no search is active; searchForTimestamp requires it to be non-null and clears it
     * on every path that finishes the search.
     */
    public SearchState searchState;
    public final SeekTable seeker;
    public final int searchRange;
    public final TimestampOutput output;

    public TimestampSearcher(TimestampConverter converter, TimestampOutput output, long offset, long length, long duration, long targetTimestamp, long flag, int searchRange) {
        super();
        this.output = output;
        this.searchRange = searchRange;
        this.seeker = new SeekTable(converter, offset, length, duration, targetTimestamp, flag);
    }

    /**
     * Combines four bytes from offset onward, most significant first: bytes {1, 2, 3, 4} give
     * 0x01020304, which is 16909060. offset + 3 must lie inside the array.
     */
    public static int readBigEndianInt(byte[] bytes, int offset) {
        return (bytes[offset + 3] & 255) | (((bytes[offset] & 255) << 24) | ((bytes[offset + 1] & 255) << 16) | ((bytes[offset + 2] & 255) << 8));
    }

    // Returns 0 when the input is already at the position, otherwise stores it and returns 1.
    public static int checkSeekPosition(ExtractorInput input, long position, PositionHolder positionHolder) {
        if (position == input.position) {
            return 0;
        }
        positionHolder.position = position;
        return 1;
    }

    public final int searchForTimestamp(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        long nextPosition;
        TimestampOutput output;
        while (true) {
            SearchState searchState = this.searchState;
            Preconditions.checkNotNull(searchState);
            long floorPosition = searchState.floorPosition;
            long ceilingPosition = searchState.ceilingPosition;
            nextPosition = searchState.nextSearchPosition;
            output = this.output;
            // Stops once the bracket is no wider than searchRange and settles on the floor. With
            // floor 1000, ceiling 1080 and searchRange 100, the input is sent to 1000.
            if (ceilingPosition - floorPosition <= (long) searchRange) {
                this.searchState = null;
                output.onSearchFinished();
                return checkSeekPosition(input, floorPosition, positionHolder);
            }
            // Short distances are skipped in place, longer ones need a reposition.
            long skip = nextPosition - input.position;
            // At position 1000, a next position of 5000 skips 4000 bytes in place. A next position
            // of 300000 (299000 ahead) or 500 (behind) is stored in positionHolder instead, and 1
            // is returned.
            if (skip < 0L || skip > 262144L) {
                return checkSeekPosition(input, nextPosition, positionHolder);
            }
            input.skipFully((int) skip);
            input.peekPosition = 0;
            ReadResult result = output.findTimestamp(input, searchState.targetTime);
            int type = result.type;
            // -3 leaves the loop and finishes with a seek to the nextPosition already computed for
            // this pass.
            if (type == -3) {
                break;
            }
            long timestamp = result.timestamp;
            long position = result.position;
            if (type != -2) {
                if (type != -1) {
                    if (type != 0) {
                        throw new IllegalStateException("Invalid case");
                    }
                    // On an exact hit (0), a short forward gap is skipped in place, so that
                    // checkSeekPosition can return 0 without a reposition.
                    long remaining = position - input.position;
                    if (remaining >= 0L && remaining <= 262144L) {
                        input.skipFully((int) remaining);
                    }
                    this.searchState = null;
                    output.onSearchFinished();
                    return checkSeekPosition(input, position, positionHolder);
                }
                // -1: the result becomes the new upper bound
                searchState.ceilingTime = timestamp;
                searchState.ceilingPosition = position;
                long floorTime = searchState.floorTime;
                long currentFloorPosition = searchState.floorPosition;
                long bytesPerFrame = searchState.bytesPerFrame;
                // The next probe comes from the narrowed bracket and bytesPerFrame, and the loop
                // probes again within the same call.
                searchState.nextSearchPosition = SearchState.calculateNextSearchPosition(searchState.targetTime, floorTime, timestamp, currentFloorPosition, position, bytesPerFrame);
                continue;
            }
            // -2: the result becomes the new lower bound
            searchState.floorTime = timestamp;
            searchState.floorPosition = position;
            long ceilingTime = searchState.ceilingTime;
            long currentCeilingPosition = searchState.ceilingPosition;
            long bytesPerFrame = searchState.bytesPerFrame;
            searchState.nextSearchPosition = SearchState.calculateNextSearchPosition(searchState.targetTime, timestamp, ceilingTime, position, currentCeilingPosition, bytesPerFrame);
        }
        this.searchState = null;
        output.onSearchFinished();
        return checkSeekPosition(input, nextPosition, positionHolder);
    }

    /**
     * A repeat of the timestamp already being searched is ignored, so an active search keeps its
     * narrowed bounds. Any other value restarts from the full SeekTable bracket with the converted
     * target time.
     */
    public final void setTargetTimestamp(long timestamp) {
        SearchState searchState = this.searchState;
        if (searchState != null) {
            if (searchState.requestedTimestamp == timestamp) {
                return;
            }
        }
        SeekTable seeker = this.seeker;
        long targetTime = seeker.converter.convert(timestamp);
        this.searchState = new SearchState(timestamp, targetTime, seeker.floorTime, seeker.ceilingTime, seeker.floorPosition, seeker.ceilingPosition);
    }
}
