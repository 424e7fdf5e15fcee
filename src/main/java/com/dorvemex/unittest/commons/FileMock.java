/*
 * A fluent builder around one Mockito mock of File that lets a test choose what each File query
 * returns. The factories either make a plain mock (as) or, through MockHelper, register the mock
 * with PowerMockito so matching `new File(...)` calls in the code under test return it. Each
 * with/flag method stubs one or more getters and returns this, so calls can be chained. build
 * hands the mock out and clears the field, so all stubbing must happen before build.
 */
package com.dorvemex.unittest.commons;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.mockito.Matchers;
import org.mockito.Mockito;

/**
 * Simple mocking of {@link File} object.
 */
public class FileMock {
    /**
     * Set to null by build; after that, any stubbing method dereferences null and throws
     * NullPointerException.
     */
    private File file = null;
    
    private FileMock(File mockFile) {
        this.file = mockFile;
    }
    
    private FileMock(String fileName) {
        // A plain mock that is not registered for constructor interception, so it must be passed
        // to the code under test directly.
        this.file = Mockito.mock(File.class);
        Mockito.when(this.file.getName()).thenReturn(fileName);
    }
    
    //////////////////////
    // Static Factories //
    //////////////////////
    
    /**
     * Mocks new {@link File} instances created with the given file name and returns the mock.
     * The mock's getName() returns the given file name.
     * 
     * @param fileName name of the file
     */
    public static File asNewFile(String fileName) throws Exception {
        // For example, asNewFile("a.txt") makes `new File("a.txt")` return a mock whose getName()
        // is "a.txt". Through MockHelper.mockWhenNew, only that exact constructor argument is
        // matched.
        return mockWhenNewWithName(fileName).build();
    }
    
    public static FileMock as(String fileName) {
        return new FileMock(fileName);
    }
    
    public static FileMock mockWhenNew() throws Exception {
        // Registered with withAnyArguments, so every File constructor call returns this one mock.
        File mockFile = MockHelper.mockWhenNew(File.class);
        return new FileMock(mockFile); 
    }
    
    public static FileMock mockWhenNewWithName(String fileName) throws Exception {
        File mockFile = MockHelper.mockWhenNew(File.class, fileName);
        FileMock fileMock = new FileMock(mockFile);
        // The mock from MockHelper has no stubs yet, so getName() is stubbed here to match the
        // constructor argument.
        fileMock.withName(fileName);
        return fileMock;
    }
    
    public static FileMock mockWhenNewWithArgs(Object arg1, Object... args) throws Exception {
        File mockFile = MockHelper.mockWhenNew(File.class, arg1, args);
        return new FileMock(mockFile); 
    }
    
    ///////////////
    // Accessors //
    ///////////////
    
    public FileMock withName(String fileName) {
        Mockito.when(this.file.getName()).thenReturn(fileName);
        return this;
    }
    
    ///////////////////
    // String Access //
    ///////////////////
    
    public FileMock withParent(String parentName) {
        Mockito.when(this.file.getParent()).thenReturn(parentName);
        return this;
    }
    
    public FileMock withPath(String path) {
        Mockito.when(this.file.getPath()).thenReturn(path);
        return this;
    }
    
    public FileMock withAbsolutePath(String absolutePath) {
        Mockito.when(this.file.getAbsolutePath()).thenReturn(absolutePath);
        return this;
    }

    public FileMock withCanonicalPath(String canonicalPath) {
        try {
            // getCanonicalPath declares IOException, so the stubbing call must handle it; it is
            // rethrown as an unchecked exception so that callers can keep chaining.
            Mockito.when(this.file.getCanonicalPath()).thenReturn(canonicalPath);
            return this;
        }
        catch (IOException e) {
            throw new RuntimeException("Exception thrown while calling getCanonicalPath() on mock. This is weird and should never have happened", e);
        }
    }
    
    ////////////////
    // Attributes //
    ////////////////
    
    public FileMock exists(boolean isExists) {
        Mockito.when(this.file.exists()).thenReturn(isExists);
        return this;
    }
    
    public FileMock exists() {
        // Same as exists(true).
        return exists(true);
    }
    
    public FileMock deletable(boolean isDeletable) {
        Mockito.when(this.file.delete()).thenReturn(isDeletable);
        return this;
    }
    
    public FileMock directory(boolean isDirectory) {
        Mockito.when(this.file.isDirectory()).thenReturn(isDirectory);
        // isFile is stubbed to the opposite value so the two queries agree; a later file(...) call
        // overrides both, because the last stubbing wins.
        Mockito.when(this.file.isFile()).thenReturn(!isDirectory);
        return this;
    }
    
    public FileMock directory() {
        return directory(true);
    }
    
    public FileMock file(boolean isFile) {
        Mockito.when(this.file.isFile()).thenReturn(isFile);
        // Mirrors directory(boolean): isDirectory is kept as the negation of isFile.
        Mockito.when(this.file.isDirectory()).thenReturn(!isFile);
        return this;
    }
    
    public FileMock file() {
        return file(true);
    }
    
    public FileMock readable(boolean isReadable) {
        Mockito.when(this.file.canRead()).thenReturn(isReadable);
        return this;
    }
    
    public FileMock writable(boolean isWritable) {
        Mockito.when(this.file.canWrite()).thenReturn(isWritable);
        return this;
    }
    
    public FileMock executable(boolean isExecutable) {
        Mockito.when(this.file.canExecute()).thenReturn(isExecutable);
        return this;
    }
    
    public FileMock absolute(boolean isAbsolute) {
        Mockito.when(this.file.isAbsolute()).thenReturn(isAbsolute);
        return this;
    }
    
    public FileMock hidden(boolean isHidden) {
        Mockito.when(this.file.isHidden()).thenReturn(isHidden);
        return this;
    }
    
    public FileMock mkdir(boolean isMakeDir) {
        // Only mkdir() is stubbed; mkdirs() keeps Mockito's default of false.
        Mockito.when(this.file.mkdir()).thenReturn(isMakeDir);
        return this;
    }
    
    //////////////////
    // File Objects //
    //////////////////
    
    public FileMock withParentFile(File parentFile) {
        Mockito.when(this.file.getParentFile()).thenReturn(parentFile);
        return this;
    }

    public FileMock withCanonicalFile(File canonicalFile) {
        try {
            // As in withCanonicalPath, the declared IOException is wrapped so the method can be
            // chained.
            Mockito.when(this.file.getCanonicalFile()).thenReturn(canonicalFile);
            return this;
        }
        catch (IOException e) {
            throw new RuntimeException("Exception thrown while calling getCanonicalFile() on mock. This is weird and should never have happened", e);
        }
    }
    
    public FileMock withAbsoluteFile(File absoluteFile) {
        Mockito.when(this.file.getAbsoluteFile()).thenReturn(absoluteFile);
        return this;
    }
    
    //////////////////////////////////////////
    // Length, Free Space and Last Modified //
    //////////////////////////////////////////
    
    public FileMock withLength(long length) {
        Mockito.when(this.file.length()).thenReturn(length);
        return this;
    }
    
    public FileMock withFreeSpace(long freeSpace) {
        Mockito.when(this.file.getFreeSpace()).thenReturn(freeSpace);
        return this;
    }

    public FileMock withUsableSpace(long usableSpace) {
        Mockito.when(this.file.getUsableSpace()).thenReturn(usableSpace);
        return this;
    }

    public FileMock withTotalSpace(long totalSpace) {
        Mockito.when(this.file.getTotalSpace()).thenReturn(totalSpace);
        return this;
    }

    public FileMock withLastModified(long lastModified) {
        Mockito.when(this.file.lastModified()).thenReturn(lastModified);
        return this;
    }
    
    public FileMock withLastModified(Date lastModified) {
        // The Date is turned into epoch milliseconds; a null Date throws NullPointerException
        // here.
        return withLastModified(lastModified.getTime());
    }
    
    ///////////
    // Files //
    ///////////

    public FileMock withFileNames(String[] fileNames) {
        Mockito.when(this.file.list()).thenReturn(fileNames);
        // Filtered listing returns the same array, whatever the filter, so a test cannot check
        // filtering through this mock.
        Mockito.when(this.file.list(Matchers.any(FilenameFilter.class))).thenReturn(fileNames);
        return this;
    }
    
    public FileMock withFileNames(List<String> fileNames) {
        // The array is sized to the list, so toArray fills it and returns that array.
        String[] arrFileName = new String[fileNames.size()];
        return withFileNames(fileNames.toArray(arrFileName));
    }
    
    public FileMock withFiles(File[] files) {
        Mockito.when(this.file.listFiles()).thenReturn(files);
        Mockito.when(this.file.listFiles(Matchers.any(FilenameFilter.class))).thenReturn(files);
        // All three listFiles overloads return the same array, whether or not a filter is given.
        Mockito.when(this.file.listFiles(Matchers.any(FileFilter.class))).thenReturn(files);
        return this;
    }
    
    public FileMock withFiles(List<File> files) {
        File[] arrFiles = new File[files.size()];
        return withFiles(files.toArray(arrFiles));
    }

    public File build() {
        File tmpFile = this.file;
        // The field is cleared so the returned mock is no longer changed through this builder.
        this.file = null;
        return tmpFile;
    }
}
