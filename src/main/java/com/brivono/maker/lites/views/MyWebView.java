/*
 * A WebView subclass that configures itself when constructed and also carries helpers for int and
 * object arrays. Each of the three constructors calls init, which enables JavaScript, file access,
 * app cache, database and DOM storage, blocks network images, and installs view and chrome clients
 * that are given this view. setProgressBar stores a bar that the static getProgressBar returns to
 * other code, and setLoadurl loads a URL. The remaining methods leave the view untouched: they
 * sort int arrays in place, reverse object arrays, and join ints or objects into strings.
 */
package com.brivono.maker.lites.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.Stack;

import unnamed.AppWebChromeClient;
import unnamed.AppWebViewClient;

public class MyWebView extends WebView {
    public static final String TAG = "AppWebView";
    /**
     * Null until setProgressBar is called, so getProgressBar can return null.
     */
    public ProgressBar progressBar;

    public MyWebView(Context context) {
        super(context);
        init();
    }

    private void afterLoad() {

    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void init() {
        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true);// 支持js

        ws.setAllowFileAccess(true);// 支持文件
        ws.setAppCacheEnabled(true);// 启用缓存
        ws.setDatabaseEnabled(true);// 启用数据库数据

        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);// 水平不显示
        ws.setAllowFileAccess(true);

        ws.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        ws.setDomStorageEnabled(true);// DOM

        // 关闭图片加载
        getSettings().setBlockNetworkImage(true);

        setWebViewClient(new AppWebViewClient(this));// 覆盖WebView接口
        setWebChromeClient(new AppWebChromeClient(this));
    }

    public static ProgressBar getProgressBar(MyWebView view) {
        return view.progressBar;
    }

    /**
     * loadUrl only starts the load, so afterLoad runs after the request is made, not after the
     * page finishes. Any exception is swallowed, and afterLoad is skipped when one occurs.
     */
    public void setLoadurl(String url) {
        try {

            this.loadUrl(url);
            afterLoad();
        } catch (Exception e) {

        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Unboxes each element; a null element throws a NullPointerException.
     */
    public int[] toIntArray(Integer[] b) {
        int[] a = new int[b.length];
        for(int i = 0; i < b.length; i++) {
            a[i] = b[i].intValue();
        }
        return a;
    }

    /**
     * Trims before comparing, so a whitespace-only string such as "  " counts as blank, just as
     * null does.
     */
    public boolean isBlank(String value) {
        return value == null || "".equals(value.trim());
    }

    public boolean isNotBlank(String value) {
        return !this.isBlank(value);
    }

    public String joinIntsWithComma(int[] numbers) {
        return this.joinIntsWithSeparators(numbers, null, ", ", null);
    }

    public String joinIntsWithSeparator(int[] numbers, String separator) {
        return this.joinIntsWithSeparators(numbers, null, separator, null);
    }

    /**
     * Prefix and postfix are added only when they are not blank. For example, {1, 2, 3} with "[",
     * ", " and "]" gives "[1, 2, 3]"; an empty array gives "[]", and null prefix and postfix give
     * "1, 2, 3".
     */
    public String joinIntsWithSeparators(int[] numbers, String prefix, String separator, String postfix) {
        StringBuffer buffer = new StringBuffer();
        if(isNotBlank(prefix)) {
            buffer.append(prefix);
        }

        // separatorDue turns true after the first item, so a separator goes before each later one.
        boolean separatorDue = false;

        for(int number : numbers) {
            if(separatorDue) {
                buffer.append(separator);
            }

            buffer.append(number);
            separatorDue = true;
        }

        if(isNotBlank(postfix)) {
            buffer.append(postfix);
        }

        return buffer.toString();
    }

    /**
     * Makes n-1 passes, and each pass compares every adjacent pair. Because the comparison is
     * strict, equal neighbours are never swapped. Ascending on {3, 1, 2}: the first pass gives {1,
     * 3, 2} and then {1, 2, 3}; the second pass changes nothing.
     */
    public void bubbleSort(int[] array, boolean ascending) {
        for(int i = 0; i < array.length - 1; ++i) {
            for(int j = 0; j < array.length - 1; ++j) {

                boolean flag = ascending?array[j] > array[j + 1]:array[j] < array[j + 1];
                if(flag) {
                    int temp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = temp;
                }
            }
        }

    }

    /**
     * Uses an explicit stack instead of recursion. Each range is pushed as start then end and
     * popped as end then start, so the pushes and pops must stay in mirrored order.
     */
    public void quickSort(int[] array, boolean ascending) {
        Stack<Integer> tempStack = new Stack<>();
        int start = 0;
        int end = array.length - 1;
        // As below, only a range of two or more elements is pushed, so an empty array is left as is.
        if(start < end) {
            tempStack.push(start);
            tempStack.push(end);
        }

        while(!tempStack.isEmpty()) {
            end = tempStack.pop();
            start = tempStack.pop();
            // The first element is the pivot, and its slot becomes a hole. Elements that belong on
            // the pivot's side are moved from the right end into the hole at storeIndex, and then
            // from the left into the hole at value, until the two indices meet.
            int key = array[start];
            int storeIndex;
            boolean endSearch;
            int value;
            if(ascending) {
                storeIndex = start;
                endSearch = false;
                value = end;

                while(storeIndex < value) {
                    while(array[value] > key && storeIndex < value) {
                        --value;
                    }

                    if(storeIndex < value) {
                        array[storeIndex] = array[value];
                        endSearch = false;
                    } else {
                        endSearch = true;
                    }

                    // The endSearch flag makes each pass advance storeIndex by one before testing
                    // it. Ascending on {3, 1, 4, 2}: 2 fills slot 0, the scan skips 1, and 4 moves
                    // to slot 3; the indices meet at 2, giving {2, 1, 3, 4} once the pivot is
                    // placed.
                    while(true) {
                        if(!endSearch) {
                            ++storeIndex;
                            endSearch = true;
                            continue;
                        }

                        if(array[storeIndex] >= key || storeIndex >= value) {
                            if(storeIndex < value) {
                                array[value] = array[storeIndex];
                                --value;
                            }
                            break;
                        }

                        endSearch = false;
                    }
                }
            } else {
                storeIndex = start;
                endSearch = false;
                value = end;

                while(storeIndex < value) {
                    while(array[value] < key && storeIndex < value) {
                        --value;
                    }

                    if(storeIndex < value) {
                        array[storeIndex] = array[value];
                        endSearch = false;
                    } else {
                        endSearch = true;
                    }

                    while(true) {
                        if(!endSearch) {
                            ++storeIndex;
                            endSearch = true;
                            continue;
                        }

                        if(array[storeIndex] <= key || storeIndex >= value) {
                            if(storeIndex < value) {
                                array[value] = array[storeIndex];
                                --value;
                            }
                            break;
                        }

                        endSearch = false;
                    }
                }
            }

            // The pivot goes into the final hole, where it is in its sorted place. Only a side
            // range with two or more elements is pushed; one-element ranges are already sorted.
            array[storeIndex] = key;
            if(start < storeIndex - 1) {
                tempStack.push(start);
                tempStack.push(storeIndex - 1);
            }

            if(end > storeIndex + 1) {
                tempStack.push(storeIndex + 1);
                tempStack.push(end);
            }
        }

    }

    /**
     * Uses the same hole-filling partition as quickSort but recurses on each side. start and end
     * must be valid indices with start <= end, because array[start] is read first. On already
     * sorted input the pivot stays at start, so recursion depth reaches n-1.
     */
    public void quickSortRange(int[] array, int start, int end, boolean ascending) {
        int key = array[start];
        int storeIndex;
        boolean endSearch;
        int i;
        if(ascending) {
            storeIndex = start;
            endSearch = false;
            i = end;

            while(storeIndex < i) {
                while(array[i] > key && storeIndex < i) {
                    --i;
                }

                if(storeIndex < i) {
                    array[storeIndex] = array[i];
                    endSearch = false;
                } else {
                    endSearch = true;
                }

                while(true) {
                    if(!endSearch) {
                        ++storeIndex;
                        endSearch = true;
                        continue;
                    }

                    if(array[storeIndex] >= key || storeIndex >= i) {
                        if(storeIndex < i) {
                            array[i] = array[storeIndex];
                            --i;
                        }
                        break;
                    }

                    endSearch = false;
                }
            }
        } else {
            storeIndex = start;
            endSearch = false;
            i = end;

            while(storeIndex < i) {
                while(array[i] < key && storeIndex < i) {
                    --i;
                }

                if(storeIndex < i) {
                    array[storeIndex] = array[i];
                    endSearch = false;
                } else {
                    endSearch = true;
                }

                while(true) {
                    if(!endSearch) {
                        ++storeIndex;
                        endSearch = true;
                        continue;
                    }

                    if(array[storeIndex] <= key || storeIndex >= i) {
                        if(storeIndex < i) {
                            array[i] = array[storeIndex];
                            --i;
                        }
                        break;
                    }

                    endSearch = false;
                }
            }
        }

        array[storeIndex] = key;
        if(start < storeIndex - 1) {
            this.quickSortRange(array, start, storeIndex - 1, ascending);
        }

        if(end > storeIndex + 1) {
            this.quickSortRange(array, storeIndex + 1, end, ascending);
        }

    }

    /**
     * Finds the extreme value from i onward and swaps it into slot i. Because the comparison is
     * strict, the first of equal extremes is kept. Ascending on {3, 1, 2}: i=0 swaps 1 into place,
     * giving {1, 3, 2}, and i=1 swaps 2, giving {1, 2, 3}.
     */
    public void selectionSort(int[] array, boolean ascending) {
        for(int i = 0; i < array.length - 1; ++i) {
            // minOrMax holds the extreme value found so far, and index holds its position.
            int minOrMax = array[i];
            // index starts at 0 and is only ever set to a j of at least 1, so 0 means nothing
            // better than array[i] was found and no swap is needed.
            int index = 0;

            for(int j = i + 1; j <= array.length - 1; ++j) {
                boolean flag = ascending?minOrMax > array[j]:minOrMax < array[j];
                if(flag) {
                    minOrMax = array[j];
                    index = j;
                }
            }

            if(index != 0) {
                int temp = array[index];
                array[index] = array[i];
                array[i] = temp;
            }
        }

    }

    /**
     * Shifts larger elements (smaller when descending) right by one and drops data into the last
     * freed slot; index -1 means nothing moved. Ascending on {2, 3, 1} at i=2: 3 and then 2 shift
     * right, and 1 lands at 0. The strict comparison keeps equal elements in their original order.
     */
    public void insertionSort(int[] array, boolean ascending) {
        for(int i = 1; i < array.length; ++i) {
            int data = array[i];
            int index = -1;

            for(int j = i - 1; j >= 0; --j) {
               boolean flag = ascending?data < array[j]:data > array[j];
                if(!flag) {
                    break;
                }

                array[j + 1] = array[j];
                index = j;
            }

            if(index > -1) {
                array[index] = data;
            }
        }

    }

    /**
     * Reverses the array in place and returns the same array. On an odd length the middle element
     * stays put; for size 5, middle is 2, so 0 swaps with 4 and 1 swaps with 3.
     */
    public Object[] reverse(Object[] array) {
        int size = array.length;

        int middle = size / 2;

        for(int i = 0; i < middle; ++i) {
            Object temp = array[i];
            array[i] = array[size - 1 - i];
            array[size - 1 - i] = temp;
        }

        return array;
    }

    public String joinObjectsWithComma(Object[] objects) {
        return this.joinObjectsWithSeparators(objects, null, ", ", null);
    }

    public String joinObjectsWithSeparator(Object[] objects, String separator) {
        return this.joinObjectsWithSeparators(objects, null, separator, null);
    }

    /**
     * Works like the int version, but each item is appended through its string form, so a null
     * item appears as "null".
     */
    public String joinObjectsWithSeparators(Object[] objects, String prefix, String separator, String postfix) {
        StringBuffer buffer = new StringBuffer();
        if(isNotBlank(prefix)) {
            buffer.append(prefix);
        }

        boolean separatorDue = false;

        for(Object item : objects) {
            if(separatorDue) {
                buffer.append(separator);
            }

            buffer.append(item);
            separatorDue = true;
        }

        if(isNotBlank(postfix)) {
            buffer.append(postfix);
        }

        return buffer.toString();
    }
}
