/*
 * Checks the fluent File mock builder: each setter call fixes what the matching File method of the
 * built mock returns, and a second mock can be used as a child returned by listFiles.
 */
package com.dorvemex.unittest.commons;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class FileMockTest {

    @Test
    public void buildsFluentFileMock() throws Exception {
        // file() makes isFile true and isDirectory false; the length 3 comes back from length().
        File child = FileMock.as("b.txt").file().withLength(3).build();
        File dir = FileMock.as("dir").withParent("/tmp").withPath("/tmp/dir").withCanonicalPath("/tmp/dir")
                .exists().directory().readable(true).writable(false).withLastModified(new Date(42))
                .withFileNames(Arrays.asList("b.txt")).withFiles(Arrays.asList(child)).build();

        assertThat(dir.getName()).isEqualTo("dir");
        assertThat(dir.getParent()).isEqualTo("/tmp");
        assertThat(dir.getPath()).isEqualTo("/tmp/dir");
        assertThat(dir.getCanonicalPath()).isEqualTo("/tmp/dir");
        assertThat(dir.exists()).isTrue();
        assertThat(dir.isDirectory()).isTrue();
        assertThat(dir.isFile()).isFalse();
        assertThat(dir.canRead()).isTrue();
        assertThat(dir.canWrite()).isFalse();
        assertThat(dir.lastModified()).isEqualTo(42);
        // The filter rejects every name, yet "b.txt" is still returned, so list(filter) answers
        // from withFileNames without applying the filter.
        assertThat(dir.list((d, name) -> false)).containsExactly("b.txt");
        assertThat(dir.listFiles()).containsExactly(child);
        assertThat(child.isFile()).isTrue();
        assertThat(child.isDirectory()).isFalse();
        assertThat(child.length()).isEqualTo(3);
    }
}
