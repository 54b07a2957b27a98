/*
 * Stand-in for the native game engine, which renders the board and runs the pencil marks and the
 * assistant. It renders nothing: it keeps the auto-fill and assistant state of the open puzzle and
 * its save, and after each change it calls back into Java as the engine does.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jboolean autoFillOn = JNI_FALSE;
static jboolean assistantShown = JNI_FALSE;
static char *save = NULL;

/* Tells the puzzle screen that the puzzle changed and hands back its save. */
static void puzzleChanged(JNIEnv *env)
{
    jclass activity = (*env)->FindClass(env, "com/valvodex/generic/GenPuzzleActivity");
    jmethodID changed = (*env)->GetStaticMethodID(env, activity, "onNativePuzzleChanged", "(I)V");
    jmethodID saved = (*env)->GetStaticMethodID(env, activity, "onNativePuzzleSaved", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, activity, changed, 0);
    (*env)->CallStaticVoidMethod(env, activity, saved, (*env)->NewStringUTF(env, save));
}

static void setAutoFill(JNIEnv *env, jboolean on)
{
    autoFillOn = on;
    assistantShown = JNI_FALSE;
    puzzleChanged(env);
}

JNIEXPORT void JNICALL Java_com_valvodex_generic_GenPuzzleActivity_nativeOpenPuzzle(JNIEnv *env, jclass cls, jstring puzzleXml, jstring saveXml)
{
    const char *text = (*env)->GetStringUTFChars(env, saveXml, NULL);
    free(save);
    save = strdup(text);
    (*env)->ReleaseStringUTFChars(env, saveXml, text);
    autoFillOn = JNI_FALSE;
    assistantShown = JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_valvodex_generic_GenPuzzleActivity_nativeGetIsAutoFillOn(JNIEnv *env, jclass cls)
{
    return autoFillOn;
}

JNIEXPORT jboolean JNICALL Java_com_valvodex_generic_GenPuzzleActivity_nativeGetIsAssistantHintDisplayed(JNIEnv *env, jclass cls)
{
    return assistantShown;
}

/* The assistant in auto mode turns auto-fill on first. */
JNIEXPORT void JNICALL Java_com_valvodex_generic_GenPuzzleActivity_nativeShowAssistant(JNIEnv *env, jclass cls, jboolean autoMode)
{
    if (autoMode)
        autoFillOn = JNI_TRUE;
    assistantShown = JNI_TRUE;
    puzzleChanged(env);
}

JNIEXPORT void JNICALL Java_com_valvodex_sudoku_SudPuzzleActivity_nativeAutofillMarks(JNIEnv *env, jclass cls)
{
    setAutoFill(env, JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_valvodex_sudoku_SudPuzzleActivity_nativeClearMarks(JNIEnv *env, jclass cls)
{
    setAutoFill(env, JNI_FALSE);
}

JNIEXPORT void JNICALL Java_com_valvodex_sudoku_SudPuzzleActivity_nativeClearKeepMarks(JNIEnv *env, jclass cls)
{
    setAutoFill(env, JNI_FALSE);
}

/* Every next move is taken to need auto mode. */
JNIEXPORT jboolean JNICALL Java_com_valvodex_sudoku_SudPuzzleActivity_nativeIsNextMoveHintRequiredAutoMode(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}
