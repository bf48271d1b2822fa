/*
 * Holds one file to upload in a form: its field name, local path and media type string.
 */
package org.cocos2dx.lib;

class PostFile {
    public PostFile(String name, String filePath, String contentType) {
        this.name = name;
        this.filePath = filePath;
        this.contentType = contentType;
    }
    public String name;
    public String filePath;
    public String contentType;
}
