/*
 * Builds a character trie of listed words and finds those words in text. loadSensitiveWord reads
 * one word per line, from the app assets or a downloaded file, into a fresh tree of nested maps
 * keyed by next character, then swaps that tree into wordTree. getSensitiveWord checks each start
 * position of the text against the tree that is current at the call, and after a match it resumes
 * just past the matched text.
 */
package com.valdarix.common.sensitiveword;

import com.valdarix.common.UserApp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 敏感词字典树：每个节点是子字符到子节点的映射，END标记一个词的结尾
 */
public class SensitiveWordFilter {

    /** 最小匹配：一个词匹配到结尾即停止 */
    public static final int minMatchType = 1;

    /**
     * Stored in a node beside its child characters; its presence marks that the path from the root
     * to that node spells a whole listed word.
     */
    private static final Character END = '\0';

    /** Replaced whole after a load, so a match never sees a half-built tree. */
    private volatile Map<Character, Object> wordTree = new HashMap<>();

    /**
     * Loads the bundled list for the bundled version, else the downloaded file at path.
     *
     * @return true when a list was read
     */
    public boolean loadSensitiveWord(String ver, String path) {
        try {
            InputStream in = SensitiveWordUtil.CUR_ASSETS_VER.equals(ver)
                    ? UserApp.curApp().getAssets().open(SensitiveWordUtil.FILE_NAME_ASSETS)
                    : new FileInputStream(path);
            // Filled apart from wordTree, so a read that fails partway leaves the previous tree in
            // use.
            Map<Character, Object> tree = new HashMap<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    addWord(tree, line.trim());
                }
            } finally {
                reader.close();
            }
            wordTree = tree;
            SensitiveWordUtil.log("敏感词库加载完成,版本:" + ver);
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing file or a read error, keeps the old tree and returns
            // false.
            SensitiveWordUtil.log("敏感词库加载失败:" + e.getMessage());
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static void addWord(Map<Character, Object> tree, String word) {
        if (word.isEmpty()) {
            return;
        }
        Map<Character, Object> node = tree;
        for (int i = 0; i < word.length(); i++) {
            Map<Character, Object> next = (Map<Character, Object>) node.get(word.charAt(i));
            if (next == null) {
                next = new HashMap<>();
                node.put(word.charAt(i), next);
            }
            node = next;
        }
        // A duplicate word only marks the same node again, and a word that is a prefix of another
        // shares its nodes and gets END partway down.
        node.put(END, Boolean.TRUE);
    }

    /**
     * Every listed word found in text. With minMatchType a match stops at the first word end, else
     * it takes the longest word from that place.
     */
    public Set<String> getSensitiveWord(String text, int matchType) {
        Set<String> words = new HashSet<>();
        // Read once, so a reload during the scan cannot mix two trees.
        Map<Character, Object> tree = wordTree;
        for (int i = 0; i < text.length(); i++) {
            int length = matchLength(tree, text, i, matchType);
            if (length > 0) {
                words.add(text.substring(i, i + length));
                // With the loop's i++, the next start is i + length. For the list ab, abc and the
                // text abcd, minimum match reports only ab and any other type reports only abc.
                i += length - 1;
            }
        }
        return words;
    }

    @SuppressWarnings("unchecked")
    private static int matchLength(Map<Character, Object> tree, String text, int begin, int matchType) {
        Map<Character, Object> node = tree;
        int length = 0;
        for (int i = begin; i < text.length(); i++) {
            node = (Map<Character, Object>) node.get(text.charAt(i));
            if (node == null) {
                break;
            }
            if (node.containsKey(END)) {
                // When the loop keeps going, a later word end overwrites this, so the longest word
                // wins; 0 is returned when no word starts at begin.
                length = i - begin + 1;
                if (matchType == minMatchType) {
                    break;
                }
            }
        }
        return length;
    }
}
