/*
 * Recognizes and reads one still-image container chosen by formatType. When building the sample
 * extractor, 1 selects HEIF, 2 selects WebP and any other value selects AVIF. sniff tests AVIF for
 * 0, the HEIC brand for 1 and the RIFF/WebP header for other values, peeking without consuming
 * input. read, init and seek pass straight to the SampleExtractor, which does the extraction, and
 * release does nothing.
 */
package app.media.image;

import common.ByteArrayReader;

import extractor.DataReader;
import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.PositionHolder;
import extractor.SampleExtractor;

import java.io.IOException;

public final class ImageFormatExtractor implements Extractor {
    /**
     * Four-byte scratch space reused for every peeked word.
     */
    public final ByteArrayReader scratchBuffer;
    public final int formatType;
    public final SampleExtractor sampleFormat;

    public ImageFormatExtractor(int formatType){
        this.formatType = formatType;
        switch (formatType){
            case 1:
                scratchBuffer = new ByteArrayReader(4);
                sampleFormat = new SampleExtractor("image/heif",
                        -1,
                        -1);
                break;
            case 2:
                scratchBuffer = new ByteArrayReader(4);
                sampleFormat = new SampleExtractor("image/webp",
                        -1,
                        -1);
                break;
            default:
                scratchBuffer = new ByteArrayReader(4);
                sampleFormat = new SampleExtractor("image/avif",
                        -1,
                        -1);
        }
    }

    @Override
    public boolean sniff(DataReader input) throws IOException {
        switch (formatType){
            case 0: {
                // The first four bytes, the box size, are skipped; bytes 4 to 7 must be the file
                // type box and bytes 8 to 11 the brand. A file whose first listed brand differs is
                // rejected.
                final int FILE_TYPE_BOX = 0x66747970; // "ftyp"
                final int AVIF_BRAND = 0x61766966; // "avif"
                ((ExtractorInput) input).advancePeek(4, false);
                // Reset before each peek so that readUnsignedInt starts at the newly peeked bytes.
                scratchBuffer.reset(4);
                ((ExtractorInput) input).peekFully(scratchBuffer.data, 0, 4, false);
                if (scratchBuffer.readUnsignedInt() != FILE_TYPE_BOX){
                    return false;
                }
                scratchBuffer.reset(4);
                ((ExtractorInput) input).peekFully(scratchBuffer.data, 0, 4, false);
                return scratchBuffer.readUnsignedInt() == AVIF_BRAND;
            }
            case 1: {
                // Same byte layout as the AVIF check, compared against the HEIC brand.
                final int FILE_TYPE_BOX = 0x66747970; // "ftyp"
                final int HEIC_BRAND = 0x68656963; // "heic"
                ((ExtractorInput) input).advancePeek(4, false);
                scratchBuffer.reset(4);
                ((ExtractorInput) input).peekFully(scratchBuffer.data, 0, 4, false);
                if (scratchBuffer.readUnsignedInt() != FILE_TYPE_BOX){
                    return false;
                }
                scratchBuffer.reset(4);
                ((ExtractorInput) input).peekFully(scratchBuffer.data, 0, 4, false);
                return scratchBuffer.readUnsignedInt() == HEIC_BRAND;
            }
            default: {
                // Bytes 0 to 3 must be the RIFF header, bytes 4 to 7 (the size) are skipped, and
                // bytes 8 to 11 must be the WebP fourcc.
                final int RIFF_HEADER = 0x52494646; // "RIFF"
                scratchBuffer.reset(4);
                ((ExtractorInput) input).peekFully(scratchBuffer.data, 0, 4, false);
                if (scratchBuffer.readUnsignedInt() != RIFF_HEADER){
                    return false;
                }
                final int WEBP_FOURCC = 0x57454250; // "WEBP"
                ((ExtractorInput) input).advancePeek(4, false);
                scratchBuffer.reset(4);
                ((ExtractorInput) input).peekFully(scratchBuffer.data, 0, 4, false);
                return scratchBuffer.readUnsignedInt() == WEBP_FOURCC;
            }
        }
    }

    @Override
    public int read(DataReader input, PositionHolder seekPosition)
            throws IOException {
        // Extraction is left wholly to the SampleExtractor built for this format.
        return sampleFormat.read(input, seekPosition);
    }

    @Override public void release(){}

    @Override
    public void init(ExtractorOutput output) {
        sampleFormat.init(output);
    }

    @Override
    public void seek(long position, long timeUs) {
        sampleFormat.seek(position, timeUs);
    }
}
