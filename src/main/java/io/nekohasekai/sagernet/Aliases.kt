/*
 * Lets code in this package use SagerNet by its short name.
 */
package io.nekohasekai.sagernet

typealias SagerNet = net.evraren.atom.SagerNet
